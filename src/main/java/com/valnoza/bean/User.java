/*
 * Holds a user account's full profile in one mutable object: identity and login fields, personal
 * details, address and many contact fields, employment details, a password, and login history such
 * as times, IP and error count. Most fields are Strings that start empty; only userID (long),
 * userIsManager (byte) and userLoginErrorDegree (int) are numeric, and they start at 0. Every
 * getter and setter reads or writes its field directly, with no validation, so callers must keep
 * any consistency between fields, such as between login and exit times.
 */
package com.valnoza.bean;

/**
 * 用户
 */
public final class User {
	/**
	 * Returns 0 until assigned; copyMap converts numeric text such as "7" and skips anything else,
	 * leaving 0.
	 */
	private long userID = 0;
	/**
	 * A text number separate from userID; nothing here ties the two together.
	 */
	private String userNo = "";
	private String userFlag = "";
	private String userNickname = "";
	private String userName = "";
	private String userPhoto = "";
	private String userSex = "";
	/**
	 * Birthday is a String, not a Date, so copyMap stores the text unparsed; getDate is applied
	 * only to Date properties.
	 */
	private String userBirthday = "";
	/**
	 * A byte rather than a boolean, so copyMap accepts "0" or "1" but not text such as "true". A
	 * value outside -128..127, such as "300", also fails conversion and is skipped, leaving the
	 * old value.
	 */
	private byte userIsManager = 0;
	private String userIDcard = "";
	private String userIsMarry = "";
	private String userNation = "";
	private String userCountry = "";
	private String userProvince = "";
	private String userCity = "";
	private String userPlace = "";
	private String userZipcode = "";
	private String userAddress = "";
	private String userPhone = "";
	private String userHandset = "";
	private String userFax = "";
	private String userMailAddress = "";
	private String userWebsite = "";
	private String userQQ = "";
	private String userMSN = "";
	private String userSkype = "";
	private String userICQ = "";
	private String userZFB = "";
	private String userBFB = "";
	private String userCompany = "";
	private String userDepartment = "";
	private String userPosition = "";
	private String userEducation = "";
	/**
	 * Held and returned exactly as set; this class neither transforms nor compares it.
	 */
	private String userPassword = "";
	/**
	 * The add, login and exit times are all Strings, so ordering or arithmetic on them needs
	 * parsing first. MainUtils.getDate can do this when they use one of its two patterns.
	 */
	private String userAddTime = "";
	private String userLoginTime = "";
	private String userExitTime = "";
	/**
	 * Online time is text as well; nothing here derives it from the login and exit times.
	 */
	private String userOnlineTime = "";
	/**
	 * Stored as text, so both IPv4 and IPv6 forms fit without conversion.
	 */
	private String userLoginIP = "";
	/**
	 * An int counter starting at 0; incrementing it is up to callers, since the setter just stores
	 * the given value, negative numbers included.
	 */
	private int userLoginErrorDegree = 0;
	private String userMemo = "";
	/**
	 * Grade is free text like the rest; no ordering between grades is defined here.
	 */
	private String userGrade = "";

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}

	public String getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}

	/**
	 * Returns the raw byte, so callers must compare it against the numbers they use rather than
	 * treat it as true or false.
	 */
	public byte getUserIsManager() {
		return userIsManager;
	}

	public void setUserIsManager(byte userIsManager) {
		this.userIsManager = userIsManager;
	}

	public String getUserIDcard() {
		return userIDcard;
	}

	public void setUserIDcard(String userIDcard) {
		this.userIDcard = userIDcard;
	}

	public String getUserIsMarry() {
		return userIsMarry;
	}

	public void setUserIsMarry(String userIsMarry) {
		this.userIsMarry = userIsMarry;
	}

	public String getUserNation() {
		return userNation;
	}

	public void setUserNation(String userNation) {
		this.userNation = userNation;
	}

	public String getUserCountry() {
		return userCountry;
	}

	public void setUserCountry(String userCountry) {
		this.userCountry = userCountry;
	}

	public String getUserProvince() {
		return userProvince;
	}

	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getUserPlace() {
		return userPlace;
	}

	public void setUserPlace(String userPlace) {
		this.userPlace = userPlace;
	}

	public String getUserZipcode() {
		return userZipcode;
	}

	public void setUserZipcode(String userZipcode) {
		this.userZipcode = userZipcode;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserHandset() {
		return userHandset;
	}

	public void setUserHandset(String userHandset) {
		this.userHandset = userHandset;
	}

	public String getUserFax() {
		return userFax;
	}

	public void setUserFax(String userFax) {
		this.userFax = userFax;
	}

	public String getUserMailAddress() {
		return userMailAddress;
	}

	public void setUserMailAddress(String userMailAddress) {
		this.userMailAddress = userMailAddress;
	}

	public String getUserWebsite() {
		return userWebsite;
	}

	public void setUserWebsite(String userWebsite) {
		this.userWebsite = userWebsite;
	}

	public String getUserQQ() {
		return userQQ;
	}

	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}

	public String getUserMSN() {
		return userMSN;
	}

	public void setUserMSN(String userMSN) {
		this.userMSN = userMSN;
	}

	public String getUserSkype() {
		return userSkype;
	}

	public void setUserSkype(String userSkype) {
		this.userSkype = userSkype;
	}

	public String getUserICQ() {
		return userICQ;
	}

	public void setUserICQ(String userICQ) {
		this.userICQ = userICQ;
	}

	public String getUserZFB() {
		return userZFB;
	}

	public void setUserZFB(String userZFB) {
		this.userZFB = userZFB;
	}

	public String getUserBFB() {
		return userBFB;
	}

	public void setUserBFB(String userBFB) {
		this.userBFB = userBFB;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}

	public String getUserDepartment() {
		return userDepartment;
	}

	public void setUserDepartment(String userDepartment) {
		this.userDepartment = userDepartment;
	}

	public String getUserPosition() {
		return userPosition;
	}

	public void setUserPosition(String userPosition) {
		this.userPosition = userPosition;
	}

	public String getUserEducation() {
		return userEducation;
	}

	public void setUserEducation(String userEducation) {
		this.userEducation = userEducation;
	}

	public String getUserPassword() {
		return userPassword;
	}

	/**
	 * Accepts null like every setter in this class, after which getUserPassword returns null
	 * instead of the empty default.
	 */
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUserAddTime() {
		return userAddTime;
	}

	public void setUserAddTime(String userAddTime) {
		this.userAddTime = userAddTime;
	}

	public String getUserLoginTime() {
		return userLoginTime;
	}

	public void setUserLoginTime(String userLoginTime) {
		this.userLoginTime = userLoginTime;
	}

	public String getUserExitTime() {
		return userExitTime;
	}

	public void setUserExitTime(String userExitTime) {
		this.userExitTime = userExitTime;
	}

	public String getUserOnlineTime() {
		return userOnlineTime;
	}

	public void setUserOnlineTime(String userOnlineTime) {
		this.userOnlineTime = userOnlineTime;
	}

	public String getUserLoginIP() {
		return userLoginIP;
	}

	public void setUserLoginIP(String userLoginIP) {
		this.userLoginIP = userLoginIP;
	}

	public int getUserLoginErrorDegree() {
		return userLoginErrorDegree;
	}

	public void setUserLoginErrorDegree(int userLoginErrorDegree) {
		this.userLoginErrorDegree = userLoginErrorDegree;
	}

	public String getUserMemo() {
		return userMemo;
	}

	public void setUserMemo(String userMemo) {
		this.userMemo = userMemo;
	}

	public String getUserGrade() {
		return userGrade;
	}

	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}
}
