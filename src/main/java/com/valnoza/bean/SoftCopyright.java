package com.valnoza.bean;

/**
 * Declared final; all state lives in the private fields listed after the methods.
 */
public final class SoftCopyright {
    // 软件著作权及授权数据实体

    public long getSoftCopyrightID() {
        // Reads 0 until setSoftCopyrightID is called.
        return softCopyrightID;
    }

    public void setSoftCopyrightID(long in_softCopyrightID) {
        this.softCopyrightID = in_softCopyrightID;
    }

    public String getSoftCopyrightNo() {
        return softCopyrightNo;
    }

    public void setSoftCopyrightNo(String in_softCopyrightNo) {
        // The certificate number is held as a string, so leading zeros or letters are kept exactly
        // as given.
        this.softCopyrightNo = in_softCopyrightNo;
    }

    public String getSoftCopyrightInfo() {
        return softCopyrightInfo;
    }

    public void setSoftCopyrightInfo(String inSoftCopyrightInfo) {
        this.softCopyrightInfo = inSoftCopyrightInfo;
    }

    public String getSoftCopyrightOwner() {
        return softCopyrightOwner;
    }

    public void setSoftCopyrightOwner(String inSoftCopyrightOwner) {
        this.softCopyrightOwner = inSoftCopyrightOwner;
    }

    public String getSoftDevelopers() {
        return softDevelopers;
    }

    public void setSoftDevelopers(String in_softDevelopers) {
        this.softDevelopers = in_softDevelopers;
    }

    public String getSoftBuyer() {
        return softBuyer;
    }

    public void setSoftBuyer(String in_softBuyer) {
        this.softBuyer = in_softBuyer;
    }

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String in_softName) {
        this.softName = in_softName;
    }

    public String getSoftNameEN() {
        return softNameEN;
    }

    public void setSoftNameEN(String inSoftNameEN) {
        this.softNameEN = inSoftNameEN;
    }

    public String getSoftEdition() {
        return softEdition;
    }

    public void setSoftEdition(String in_softEdition) {
        this.softEdition = in_softEdition;
    }

    public String getSoftAccreditType() {
        return softAccreditType;
    }

    public void setSoftAccreditType(String inSoftAccreditType) {
        this.softAccreditType = inSoftAccreditType;
    }

    /**
     * An int rather than a long, so counts above Integer.MAX_VALUE cannot be represented.
     */
    public int getSoftUserNumber() {
        return softUserNumber;
    }

    public void setSoftUserNumber(int inSoftionUserNumber) {
        // Zero and negative user counts are accepted without complaint.
        this.softUserNumber = inSoftionUserNumber;
    }

    public String getSoftUserNumberCode() {
        return softUserNumberCode;
    }

    public void setSoftUserNumberCode(String inSoftionUserNumberCode) {
        // Stored independently: changing the user count leaves this string as it was, so both must
        // be updated together to stay matched.
        this.softUserNumberCode = inSoftionUserNumberCode;
    }

    public String getSoftUseTime() {
        return softUseTime;
    }

    public void setSoftUseTime(String in_softUseTime) {
        // The duration is a string, not a number of days or a date, and is not parsed here.
        this.softUseTime = in_softUseTime;
    }

    public String getSoftUseTimeCode() {
        return softUseTimeCode;
    }

    public void setSoftUseTimeCode(String inSoftUseTimeCode) {
        // Like the user-count pair, updating the duration does not refresh this string.
        this.softUseTimeCode = inSoftUseTimeCode;
    }

    public String getSoftMACAddress() {
        return softMACAddress;
    }

    public void setSoftMACAddress(String inSoftMACAddress) {
        // Stored as given, with no case or separator normalisation, so two spellings of the same
        // address compare as different strings.
        this.softMACAddress = inSoftMACAddress;
    }

    public String getSoftMACCode() {
        return softMACCode;
    }

    public void setSoftMACCode(String inSoftMACCode) {
        // Must be updated alongside the MAC address; neither setter touches the other field.
        this.softMACCode = inSoftMACCode;
    }

    public String getSoftLicenseCode() {
        return softLicenseCode;
    }

    public void setSoftLicenseCode(String inSoftLicenseCode) {
        this.softLicenseCode = inSoftLicenseCode;
    }

    public String getSoftActiveFlagCode() {
        return softActiveFlagCode;
    }

    public void setSoftActiveFlagCode(String inSoftActiveFlagCode) {
        // This string accompanies the licence code, and setting one leaves the other unchanged.
        this.softActiveFlagCode = inSoftActiveFlagCode;
    }

    public String getSoftState() {
        return softState;
    }

    public void setSoftState(String in_softState) {
        // The state is a free-form string; no set of allowed values is enforced.
        this.softState = in_softState;
    }

    public String getSoftOvertimeFlag() {
        return softOvertimeFlag;
    }

    public void setSoftOvertimeFlag(String inSoftOvertimeFlag) {
        // A string rather than a boolean, and not derived from the duration field; it changes only
        // when this setter is called.
        this.softOvertimeFlag = inSoftOvertimeFlag;
    }

    public String getSoftCopyrightMemo() {
        return softCopyrightMemo;
    }

    public void setSoftCopyrightMemo(String inSoftCopyrightMemo) {
        // The memo is free text and plays no part in any of the paired values.
        this.softCopyrightMemo = inSoftCopyrightMemo;
    }

    /**
     * 流水
     */
    private long softCopyrightID = 0L;

    /**
     * 著作权证书编号
     */
    private String softCopyrightNo = "";

    /**
     * 著作权证书发放信息
     */
    private String softCopyrightInfo = "";

    /**
     * 著作权所有人
     */
    private String softCopyrightOwner = "";

    /**
     * 开发人员
     */
    private String softDevelopers = "";

    /**
     * 购买人信息
     */
    private String softBuyer = "";

    /**
     * 软件名称（中文）
     */
    private String softName = "";

    /**
     * 软件名称（英文）
     */
    private String softNameEN = "";

    /**
     * 版本号
     */
    private String softEdition = "";

    /**
     * 授权类型
     */
    private String softAccreditType = "";

    /**
     * 用户个数
     */
    private int softUserNumber = 0;

    /**
     * 用户个数签名
     */
    private String softUserNumberCode = "";

    /**
     * 授权时长
     */
    private String softUseTime = "";

    /**
     * 授权时长签名
     */
    private String softUseTimeCode = "";

    /**
     * MAC地址
     */
    private String softMACAddress = "";

    /**
     * MAC地址签名
     */
    private String softMACCode = "";

    /**
     * 授权激活码
     */
    private String softLicenseCode = "";

    /**
     * 授权激活码签名
     */
    private String softActiveFlagCode = "";

    /**
     * 授权状态
     */
    private String softState = "";

    /**
     * 是否过期标志
     */
    private String softOvertimeFlag = "";

    /**
     * 备注
     */
    private String softCopyrightMemo = "";
}
