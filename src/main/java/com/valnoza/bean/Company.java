/*
 * Holds a company's profile as one mutable object: a long ID and twenty-five text fields for
 * identity, address, contact and descriptive details. Each field is read and written only through
 * its own getter and setter, with no validation, so any string, null included, is stored as given.
 * Every field starts at 0 or an empty string, so an object that was never filled reads as blank
 * rather than null.
 */
package com.valnoza.bean;

/**
 * 公司
 */
public final class Company {
	/**
	 * The only numeric field: when a form map is copied in through MainUtils.copyMap, "42" becomes
	 * 42, while "x" fails conversion and the value stays 0.
	 */
	private long companyID = 0;
	/**
	 * A text code kept apart from the numeric companyID; nothing in this class ties the two
	 * together.
	 */
	private String companyNo = "";
	private String companyFlag = "";
	private String companyName = "";
	private String companyLogo = "";
	private String companyLead = "";
	private String companyCountry = "";
	private String companyProvince = "";
	private String companyCity = "";
	/**
	 * Zipcode is text, so codes with leading zeros or letters pass through unchanged.
	 */
	private String companyZipcode = "";
	private String companyAddress = "";
	private String companyMailAddress = "";
	/**
	 * Phone, fax and handset numbers are strings, so leading zeros and separators survive a copy
	 * from a form.
	 */
	private String companyPhone = "";
	private String companyFax = "";
	private String companyQQ = "";
	private String companyHandset = "";
	private String companySynopsis = "";
	private String companyWebsite = "";
	/**
	 * Type, trade, source, sales type, credit and priority are all free strings here, so any
	 * allowed set of values is enforced outside this class.
	 */
	private String companyType = "";
	private String companyTrade = "";
	private String companySource = "";
	private String companySalesType = "";
	private String companyCredit = "";
	private String companyPriority = "";
	/**
	 * The add time is a String rather than a Date, so copyMap stores the submitted text as is
	 * instead of parsing it with getDate.
	 */
	private String companyAddTime = "";
	private String companyMemo = "";

	public long getCompanyID() {
		return companyID;
	}

	public void setCompanyID(long companyID) {
		this.companyID = companyID;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getCompanyFlag() {
		return companyFlag;
	}

	public void setCompanyFlag(String companyFlag) {
		this.companyFlag = companyFlag;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyLogo() {
		return companyLogo;
	}

	public void setCompanyLogo(String companyLogo) {
		this.companyLogo = companyLogo;
	}

	public String getCompanyLead() {
		return companyLead;
	}

	public void setCompanyLead(String companyLead) {
		this.companyLead = companyLead;
	}

	public String getCompanyCountry() {
		return companyCountry;
	}

	public void setCompanyCountry(String companyCountry) {
		this.companyCountry = companyCountry;
	}

	public String getCompanyProvince() {
		return companyProvince;
	}

	public void setCompanyProvince(String companyProvince) {
		this.companyProvince = companyProvince;
	}

	public String getCompanyCity() {
		return companyCity;
	}

	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}

	public String getCompanyZipcode() {
		return companyZipcode;
	}

	public void setCompanyZipcode(String companyZipcode) {
		this.companyZipcode = companyZipcode;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyMailAddress() {
		return companyMailAddress;
	}

	public void setCompanyMailAddress(String companyMailAddress) {
		this.companyMailAddress = companyMailAddress;
	}

	public String getCompanyPhone() {
		return companyPhone;
	}

	public void setCompanyPhone(String companyPhone) {
		this.companyPhone = companyPhone;
	}

	public String getCompanyFax() {
		return companyFax;
	}

	public void setCompanyFax(String companyFax) {
		this.companyFax = companyFax;
	}

	public String getCompanyQQ() {
		return companyQQ;
	}

	public void setCompanyQQ(String companyQQ) {
		this.companyQQ = companyQQ;
	}

	public String getCompanyHandset() {
		return companyHandset;
	}

	public void setCompanyHandset(String companyHandset) {
		this.companyHandset = companyHandset;
	}

	public String getCompanySynopsis() {
		return companySynopsis;
	}

	public void setCompanySynopsis(String companySynopsis) {
		this.companySynopsis = companySynopsis;
	}

	public String getCompanyWebsite() {
		return companyWebsite;
	}

	public void setCompanyWebsite(String companyWebsite) {
		this.companyWebsite = companyWebsite;
	}

	public String getCompanyType() {
		return companyType;
	}

	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}

	public String getCompanyTrade() {
		return companyTrade;
	}

	public void setCompanyTrade(String companyTrade) {
		this.companyTrade = companyTrade;
	}

	public String getCompanySource() {
		return companySource;
	}

	public void setCompanySource(String companySource) {
		this.companySource = companySource;
	}

	public String getCompanySalesType() {
		return companySalesType;
	}

	public void setCompanySalesType(String companySalesType) {
		this.companySalesType = companySalesType;
	}

	public String getCompanyCredit() {
		return companyCredit;
	}

	public void setCompanyCredit(String companyCredit) {
		this.companyCredit = companyCredit;
	}

	public String getCompanyPriority() {
		return companyPriority;
	}

	public void setCompanyPriority(String companyPriority) {
		this.companyPriority = companyPriority;
	}

	public String getCompanyAddTime() {
		return companyAddTime;
	}

	public void setCompanyAddTime(String companyAddTime) {
		this.companyAddTime = companyAddTime;
	}

	public String getCompanyMemo() {
		return companyMemo;
	}

	/**
	 * Like every setter here, it replaces the empty-string default even with null, after which the
	 * getter returns null.
	 */
	public void setCompanyMemo(String companyMemo) {
		this.companyMemo = companyMemo;
	}
}
