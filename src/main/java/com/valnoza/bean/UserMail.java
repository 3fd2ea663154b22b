package com.valnoza.bean;

/**
 * Links a user number to a message by mailID, together with an attachment name, folder and flags.
 * It is final, and string fields start empty except the read and reply flags.
 */
public final class UserMail {
    // 用户留言数据实体

    /**
     * 流水
     */
    private long userMailID = 0L;

    /**
     * 所属用户
     */
    private String userNo = "";

    /**
     * 留言
     */
    private long mailID = 0L;

    /**
     * 留言附件名称
     */
    private String mailFileName = "";

    /**
     * 留言保存目录
     */
    private String mailSaveFolder = "";

    /**
     * 邮件目录标识
     */
    private String mailFolderFlag = "";

    /**
     * 邮件读取标识, 默认"0"
     */
    private String mailReadFlag = "0";

    /**
     * 邮件回复标识, 默认"0"
     */
    private String mailReplyFlag = "0";

    /**
     * 取得流水
     *
     * @return long
     */
    public long getUserMailID() {
        return userMailID;
    }

    /**
     * 设置流水
     *
     * @param in_userMailID
     */
    public void setUserMailID(long in_userMailID) {
        this.userMailID = in_userMailID;
    }

    /**
     * 取得所属用户
     *
     * @return String
     */
    public String getUserNo() {
        return userNo;
    }

    /**
     * 设置所属用户
     *
     * @param in_UserNo
     */
    public void setUserNo(String in_UserNo) {
        this.userNo = in_UserNo;
    }

    /**
     * 取得留言
     *
     * @return long
     */
    public long getMailID() {
        return mailID;
    }

    /**
     * 设置留言
     *
     * @param in_userMailID
     */
    public void setMailID(long in_userMailID) {
        // Writes mailID, the message link, not userMailID, despite the parameter name.
        this.mailID = in_userMailID;
    }

    /**
     * 取得留言附件名称
     *
     * @return String
     */
    public String getMailFileName() {
        return mailFileName;
    }

    /**
     * 设置留言附件名称
     *
     * @param in_userMailFileName
     */
    public void setMailFileName(String in_userMailFileName) {
        this.mailFileName = in_userMailFileName;
    }

    /**
     * 取得留言保存目录
     *
     * @return String
     */
    public String getMailSaveFolder() {
        return mailSaveFolder;
    }

    /**
     * 设置留言保存目录
     *
     * @param in_userMailSaveFolder
     */
    public void setMailSaveFolder(String in_userMailSaveFolder) {
        // Folder and file name are stored as given; no path joining or checking happens here.
        this.mailSaveFolder = in_userMailSaveFolder;
    }

    /**
     * 取得邮件目录标识
     *
     * @return String
     */
    public String getMailFolderFlag() {
        return mailFolderFlag;
    }

    /**
     * 设置邮件目录标识
     *
     * @param in_userMailFolderFlag
     */
    public void setMailFolderFlag(String in_userMailFolderFlag) {
        this.mailFolderFlag = in_userMailFolderFlag;
    }

    /**
     * 取得邮件读取标识
     *
     * @return String
     */
    public String getMailReadFlag() {
        return mailReadFlag;
    }

    /**
     * 设置邮件读取标识
     *
     * @param in_userMailReadFlag
     */
    public void setMailReadFlag(String in_userMailReadFlag) {
        // Defaults to "0" rather than empty, so a new instance already carries a flag value.
        // Passing null or "" replaces that default.
        this.mailReadFlag = in_userMailReadFlag;
    }

    /**
     * 取得邮件回复标识
     *
     * @return String
     */
    public String getMailReplyFlag() {
        return mailReplyFlag;
    }

    /**
     * 设置邮件回复标识
     *
     * @param in_userMailReplyFlag
     */
    public void setMailReplyFlag(String in_userMailReplyFlag) {
        // Has the same "0" default as the read flag. The two flags are independent, and setting
        // one never touches the other.
        this.mailReplyFlag = in_userMailReplyFlag;
    }
}
