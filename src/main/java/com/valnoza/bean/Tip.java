package com.valnoza.bean;

/**
 * Holder for one prompt message addressed to a user number. It is final, fields start as 0L or an
 * empty string, and setters store values unchecked, null included.
 */
public final class Tip {
    // 提示消息数据实体

    /**
     * ID编号
     */
    private long tipID = 0L;

    /**
     * 所属用户
     */
    private String userNo = "";

    /**
     * 提示消息
     */
    private String tipMessage = "";

    // 方法

    /**
     * 取得ID编号
     *
     * @return long
     */
    public long getTipID() {
        return tipID;
    }

    /**
     * 设置ID编号
     *
     * @param in_TipID
     */
    public void setTipID(long in_TipID) {
        this.tipID = in_TipID;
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
     * @param in_userNo
     */
    public void setUserNo(String in_userNo) {
        this.userNo = in_userNo;
    }

    /**
     * 取得 提示消息
     *
     * @return String
     */
    public String getTipMessage() {
        return tipMessage;
    }

    /**
     * 设置提示消息
     *
     * @param in_TipMessage
     */
    public void setTipMessage(String in_TipMessage) {
        this.tipMessage = in_TipMessage;
    }
}
