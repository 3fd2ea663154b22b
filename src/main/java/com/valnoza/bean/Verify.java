package com.valnoza.bean;

/**
 * Minimal review record: an ID plus the reviewed person and document as plain strings. It is
 * final, fields start as 0L or empty, and setters accept any value, null included.
 */
public final class Verify {
    // 审核数据实体

    /**
     * 流水
     */
    private long verifyID = 0L;

    /**
     * 被审核人员
     */
    private String verifyReviewers = "";

    /**
     * 被审核单据
     */
    private String verifyObject = "";

    /**
     * 取得流水
     *
     * @return long
     */
    public long getVerifyID() {
        return verifyID;
    }

    /**
     * 设置流水
     *
     * @param in_VerifyID
     */
    public void setVerifyID(long in_VerifyID) {
        this.verifyID = in_VerifyID;
    }

    /**
     * 取得被审核人员
     *
     * @return String
     */
    public String getVerifyReviewers() {
        return verifyReviewers;
    }

    /**
     * 设置被审核人员
     *
     * @param in_VerifyReviewers
     */
    public void setVerifyReviewers(String in_VerifyReviewers) {
        this.verifyReviewers = in_VerifyReviewers;
    }

    /**
     * 取得被审核单据
     *
     * @return String
     */
    public String getVerifyObject() {
        return verifyObject;
    }

    /**
     * 设置被审核单据
     *
     * @param in_VerifyObject
     */
    public void setVerifyObject(String in_VerifyObject) {
        this.verifyObject = in_VerifyObject;
    }
}
