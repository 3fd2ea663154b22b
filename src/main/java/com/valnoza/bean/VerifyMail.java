/*
 * Holds one message-review record: its own long ID, the long ID of the message under review, and
 * string fields for the reviewed object, reviewers, submit and review times, state, feedback and
 * log. Getters return fields as stored and setters replace them without checks; strings start as
 * "" and both IDs as 0.
 */
package com.valnoza.bean;

/**
 * Declared final, so the record cannot be extended by subclassing.
 */
public final class VerifyMail {
    // 留言审核数据实体

    /**
     * 流水
     */
    private long verifyMailID = 0L;

    /**
     * 关联留言流水
     */
    private long mailID = 0L;

    /**
     * 被审核单据
     */
    private String verifyMailObject = "";

    /**
     * 被审核人员
     */
    private String verifyMailReviewers = "";

    /**
     * 送审时间
     */
    private String verifyMailSubmitTime = "";

    /**
     * 审核时间
     */
    private String verifyMailVerifyTime = "";

    /**
     * 审核状态
     */
    private String verifyMailState = "";

    /**
     * 留言审核反馈
     */
    private String verifyMailFeedback = "";

    /**
     * 审核日志
     */
    private String verifyMailLog = "";

    /**
     * 取得流水
     *
     * @return long
     */
    public long getVerifyMailID() {
        // Reads 0 until setVerifyMailID is called.
        return verifyMailID;
    }

    /**
     * 设置流水
     *
     * @param in_verifyMailID
     */
    public void setVerifyMailID(long in_verifyMailID) {
        this.verifyMailID = in_verifyMailID;
    }

    /**
     * 取得关联留言流水
     *
     * @return long
     */
    public long getMailID() {
        // A separate key from verifyMailID that points at the reviewed message; nothing here stops
        // two review records from sharing it.
        return mailID;
    }

    /**
     * 设置关联留言流水
     *
     * @param in_verifyMailID
     */
    public void setMailID(long in_verifyMailID) {
        // The argument is stored in mailID; verifyMailID is left unchanged.
        this.mailID = in_verifyMailID;
    }

    /**
     * 取得被审核单据
     *
     * @return String
     */
    public String getVerifyMailObject() {
        return verifyMailObject;
    }

    /**
     * 设置被审核单据
     *
     * @param in_verifyMailObject
     */
    public void setVerifyMailObject(String in_verifyMailObject) {
        this.verifyMailObject = in_verifyMailObject;
    }

    /**
     * 取得被审核人员
     *
     * @return String
     */
    public String getVerifyMailReviewers() {
        return verifyMailReviewers;
    }

    /**
     * 设置被审核人员
     *
     * @param in_verifyMailReviewers
     */
    public void setVerifyMailReviewers(String in_verifyMailReviewers) {
        // Reviewers are one string; any splitting of several names is left to the caller.
        this.verifyMailReviewers = in_verifyMailReviewers;
    }

    /**
     * 取得送审时间
     *
     * @return String
     */
    public String getVerifyMailSubmitTime() {
        return verifyMailSubmitTime;
    }

    /**
     * 设置送审时间
     *
     * @param in_verifyMailSubmitTime
     */
    public void setVerifyMailSubmitTime(String in_verifyMailSubmitTime) {
        // Times are plain strings, and no order between submit time and review time is enforced.
        this.verifyMailSubmitTime = in_verifyMailSubmitTime;
    }

    /**
     * 取得审核时间
     *
     * @return String
     */
    public String getVerifyMailVerifyTime() {
        return verifyMailVerifyTime;
    }

    /**
     * 设置审核时间
     *
     * @param in_verifyMailVerifyTime
     */
    public void setVerifyMailVerifyTime(String in_verifyMailVerifyTime) {
        this.verifyMailVerifyTime = in_verifyMailVerifyTime;
    }

    /**
     * 取得审核状态
     *
     * @return String
     */
    public String getVerifyMailState() {
        return verifyMailState;
    }

    /**
     * 设置审核状态
     *
     * @param in_verifyMailState
     */
    public void setVerifyMailState(String in_verifyMailState) {
        // Setting the state does not update the review time or the log.
        this.verifyMailState = in_verifyMailState;
    }

    /**
     * 取得留言审核反馈
     *
     * @return String
     */
    public String getVerifyMailFeedback() {
        return verifyMailFeedback;
    }

    /**
     * 设置留言审核反馈
     *
     * @param in_verifyMailFeedback
     */
    public void setVerifyMailFeedback(String in_verifyMailFeedback) {
        // Feedback is free text stored as given.
        this.verifyMailFeedback = in_verifyMailFeedback;
    }

    /**
     * 取得审核日志
     *
     * @return String
     */
    public String getVerifyMailLog() {
        return verifyMailLog;
    }

    /**
     * 设置审核日志
     *
     * @param in_verifyMailLog
     */
    public void setVerifyMailLog(String in_verifyMailLog) {
        // The log is replaced as a whole, not appended to; to keep earlier entries a caller has to
        // join them with getVerifyMailLog first.
        this.verifyMailLog = in_verifyMailLog;
    }
}
