package com.valnoza.bean;

/**
 * Holder for a user's state. The flag starts as "0", not empty, so an instance that was never set
 * still reports a flag value.
 */
public final class UserState {
    // 字段

    /**
     * 流水
     */
    private long userStateID = 0L;

    /**
     * 所属用户
     */
    private String userNo = "";

    /**
     * 用户状态标志, 默认"0"
     */
    private String userStateFlag = "0";

    /**
     * 用户锁定备注
     */
    private String userStateMemo = "";

    /**
     * 取得流水
     *
     * @return long
     */
    public long getUserStateID() {
        return userStateID;
    }

    /**
     * 设置 流水
     *
     * @param in_userStateID
     */
    public void setUserStateID(long in_userStateID) {
        this.userStateID = in_userStateID;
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
     * 取得用户状态标志
     *
     * @return String
     */
    public String getUserStateFlag() {
        return userStateFlag;
    }

    /**
     * 设置用户状态标志
     *
     * @param in_userStateFlag
     */
    public void setUserStateFlag(String in_userStateFlag) {
        this.userStateFlag = in_userStateFlag;
    }

    /**
     * 取得用户锁定备注
     *
     * @return String
     */
    public String getUserStateMemo() {
        return userStateMemo;
    }

    /**
     * 设置用户锁定备注
     *
     * @param in_userStateMemo
     */
    public void setUserStateMemo(String in_userStateMemo) {
        // The memo is independent of the flag; changing the flag neither clears nor requires a
        // memo.
        this.userStateMemo = in_userStateMemo;
    }
}
