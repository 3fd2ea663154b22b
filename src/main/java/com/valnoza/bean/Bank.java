/*
 * Holds one bank account record as a mutable bean. It has a long ID defaulting to 0 and text
 * fields defaulting to the empty string, each with a plain getter and setter.
 */
package com.valnoza.bean;

public final class Bank {
	/**
	 * 0 is the initial ID, and nothing here assigns or checks identifiers.
	 */
	private long bankID = 0;
	private String bankNo = "";
	private String bankName = "";
	private String bankEnglishName = "";
	private String bankShortName = "";
	/**
	 * Card and book accounts are separate fields; neither is required, and both may stay empty.
	 */
	private String bankCardAccount = "";
	private String bankBookAccount = "";
	private String bankUserName = "";
	private String bankAcceptPlace = "";
	/**
	 * Kept as free text with no date parsing, so its format depends entirely on what callers
	 * store.
	 */
	private String bankAcceptDate = "";
	private String bankPhone = "";
	private String bankWebsite = "";
	/**
	 * Balance and interest are strings, so no arithmetic happens here and callers that compute
	 * with them must parse them. An unset value is the empty string, which BigDecimal and
	 * Double.parseDouble reject.
	 */
	private String bankBalance = "";
	private String bankInterest = "";
	/**
	 * Currency is plain text and is not tied to the balance by any check.
	 */
	private String bankCurrency = "";
	private String bankDepositType = "";
	/**
	 * Deposit type and time are stored independently; nothing here checks that a time is present
	 * for a given type.
	 */
	private String bankDepositTime = "";
	private String bankMemo = "";
	
	public long getBankID() {
		return bankID;
	}
	/**
	 * Setters do no validation and accept null, which replaces the non-null default.
	 */
	public void setBankID(long bankID) {
		this.bankID = bankID;
	}
	public String getBankNo() {
		return bankNo;
	}
	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getBankEnglishName() {
		return bankEnglishName;
	}
	public void setBankEnglishName(String bankEnglishName) {
		this.bankEnglishName = bankEnglishName;
	}
	public String getBankShortName() {
		return bankShortName;
	}
	public void setBankShortName(String bankShortName) {
		this.bankShortName = bankShortName;
	}
	public String getBankCardAccount() {
		return bankCardAccount;
	}
	public void setBankCardAccount(String bankCardAccount) {
		this.bankCardAccount = bankCardAccount;
	}
	public String getBankBookAccount() {
		return bankBookAccount;
	}
	public void setBankBookAccount(String bankBookAccount) {
		this.bankBookAccount = bankBookAccount;
	}
	public String getBankUserName() {
		return bankUserName;
	}
	public void setBankUserName(String bankUserName) {
		this.bankUserName = bankUserName;
	}
	public String getBankAcceptPlace() {
		return bankAcceptPlace;
	}
	public void setBankAcceptPlace(String bankAcceptPlace) {
		this.bankAcceptPlace = bankAcceptPlace;
	}
	public String getBankAcceptDate() {
		return bankAcceptDate;
	}
	public void setBankAcceptDate(String bankAcceptDate) {
		this.bankAcceptDate = bankAcceptDate;
	}
	public String getBankPhone() {
		return bankPhone;
	}
	public void setBankPhone(String bankPhone) {
		this.bankPhone = bankPhone;
	}
	public String getBankWebsite() {
		return bankWebsite;
	}
	public void setBankWebsite(String bankWebsite) {
		this.bankWebsite = bankWebsite;
	}
	public String getBankBalance() {
		return bankBalance;
	}
	public void setBankBalance(String bankBalance) {
		this.bankBalance = bankBalance;
	}
	public String getBankInterest() {
		return bankInterest;
	}
	public void setBankInterest(String bankInterest) {
		this.bankInterest = bankInterest;
	}
	public String getBankCurrency() {
		return bankCurrency;
	}
	public void setBankCurrency(String bankCurrency) {
		this.bankCurrency = bankCurrency;
	}
	public String getBankDepositType() {
		return bankDepositType;
	}
	public void setBankDepositType(String bankDepositType) {
		this.bankDepositType = bankDepositType;
	}
	public String getBankDepositTime() {
		return bankDepositTime;
	}
	public void setBankDepositTime(String bankDepositTime) {
		this.bankDepositTime = bankDepositTime;
	}
	public String getBankMemo() {
		return bankMemo;
	}
	public void setBankMemo(String bankMemo) {
		this.bankMemo = bankMemo;
	}
	
}
