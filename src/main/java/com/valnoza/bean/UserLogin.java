package com.valnoza.bean;

/**
 * Holder for one login session. Fields start as 0L or empty strings, and each setter stores its
 * argument without any check.
 */
public final class UserLogin {

    // 字段

    /**
     * 流水
     */
    private long userLoginID = 0L;


    /**
     * 登陆用户
     */
    private String userNo = "";

    /**
     * 上线时间
     */
    private String userLoginTime = "";

    /**
     * 离线时间
     */
    private String userExitTime = "";

    /**
     * 在线时长
     */
    private String userOnlineTime = "";

    /**
     * 登陆IP
     */
    private String userLoginIP = "";



    /**
     * 取得流水
     *
     * @return long
     */
    public long getUserLoginID() {
        return userLoginID;
    }

    /**
     * 设置流水
     *
     * @param in_userLoginID
     */
    public void setUserLoginID(long in_userLoginID) {
        this.userLoginID = in_userLoginID;
    }

    /**
     * 取得登陆用户
     *
     * @return String
     */
    public String getUserNo() {
        return userNo;
    }

    /**
     * 设置登陆用户
     *
     * @param in_userNo
     */
    public void setUserNo(String in_userNo) {
        this.userNo = in_userNo;
    }

    /**
     * 取得上线时间
     *
     * @return String
     */
    public String getUserLoginTime() {
        return userLoginTime;
    }

    /**
     * 设置上线时间
     *
     * @param in_userLoginTime
     */
    public void setUserLoginTime(String in_userLoginTime) {
        this.userLoginTime = in_userLoginTime;
    }

    /**
     * 取得离线时间
     *
     * @return String
     */
    public String getUserExitTime() {
        return userExitTime;
    }

    /**
     * 设置离线时间
     *
     * @param in_userExitTime
     */
    public void setUserExitTime(String in_userExitTime) {
        this.userExitTime = in_userExitTime;
    }

    /**
     * 取得在线时长
     *
     * @return String
     */
    public String getUserOnlineTime() {
        return userOnlineTime;
    }

    /**
     * 设置在线时长
     *
     * @param in_userOnlineTime
     */
    public void setUserOnlineTime(String in_userOnlineTime) {
        // Online duration is its own string and is never computed here from the login and exit
        // times. Changing either time leaves it stale until it is set again.
        this.userOnlineTime = in_userOnlineTime;
    }

    /**
     * 取得登陆IP
     *
     * @return String
     */
    public String getUserLoginIP() {
        return userLoginIP;
    }

    /**
     * 设置登陆IP
     *
     * @param in_userLoginIP
     */
    public void setUserLoginIP(String in_userLoginIP) {
        // The IP is kept as free text with no format check.
        this.userLoginIP = in_userLoginIP;
    }
}
