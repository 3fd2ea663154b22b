/*
 * Stores the settings for a group-send job as nine mutable fields: one long id and eight strings.
 * Rates and counts are kept as text. Values pass in and out through paired getters and setters
 * with no parsing or validation, so numeric-looking fields such as the fixed rate or the recipient
 * count are never checked to hold digits. The constructor gives every string a starting value of
 * empty text.
 */
package com.valnoza.bean;

public final class MailGroupSend {
	/**
	 * Every string field starts as "", so getters return empty text rather than null before a
	 * setter runs. mailGroupSendID is not assigned here and keeps the long default of 0.
	 */
	public MailGroupSend(){
		userNo = "";
		mailGroupSendFixedRate = "";
		mailGroupSendType = "";
	    mailGroupSendAutoType = "";
	    mailGroupSendStartPoint = "";
	    mailGroupSendEndPoint = "";
	    mailGroupSendDomainType = "";
	    mailGroupSendMailTOCount = "";
	}
	
	/**
	 * The count is stored as a String, so a caller that needs a number must parse it itself.
	 * Nothing here ensures the text is numeric.
	 */
	public String getMailGroupSendMailTOCount(){
		return mailGroupSendMailTOCount;
	}
	public void setMailGroupSendMailTOCount(String mailGroupSendMailTOCount){
		this.mailGroupSendMailTOCount = mailGroupSendMailTOCount;
	}
	public long getMailGroupSendID() {
		return mailGroupSendID;
	}

	public void setMailGroupSendID(long mailGroupSendID) {
		this.mailGroupSendID = mailGroupSendID;
	}

	public String getUserNo() {
		return userNo;
	}

	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}

	public String getMailGroupSendFixedRate() {
		return mailGroupSendFixedRate;
	}

	public void setMailGroupSendFixedRate(String mailGroupSendFixedRate) {
		this.mailGroupSendFixedRate = mailGroupSendFixedRate;
	}

	public String getMailGroupSendType() {
		return mailGroupSendType;
	}

	public void setMailGroupSendType(String mailGroupSendType) {
		this.mailGroupSendType = mailGroupSendType;
	}

	public String getMailGroupSendAutoType() {
		return mailGroupSendAutoType;
	}

	public void setMailGroupSendAutoType(String mailGroupSendAutoType) {
		this.mailGroupSendAutoType = mailGroupSendAutoType;
	}

	public String getMailGroupSendStartPoint() {
		return mailGroupSendStartPoint;
	}

	public void setMailGroupSendStartPoint(String mailGroupSendStartPoint) {
		this.mailGroupSendStartPoint = mailGroupSendStartPoint;
	}

	public String getMailGroupSendEndPoint() {
		return mailGroupSendEndPoint;
	}

	public void setMailGroupSendEndPoint(String mailGroupSendEndPoint) {
		this.mailGroupSendEndPoint = mailGroupSendEndPoint;
	}

	public String getMailGroupSendDomainType() {
		return mailGroupSendDomainType;
	}

	public void setMailGroupSendDomainType(String mailGroupSendDomainType) {
		this.mailGroupSendDomainType = mailGroupSendDomainType;
	}

	private long mailGroupSendID;
    private String userNo;
    private String mailGroupSendFixedRate;
    private String mailGroupSendType;
    private String mailGroupSendAutoType;
    private String mailGroupSendStartPoint;
    private String mailGroupSendEndPoint;
    private String mailGroupSendDomainType;
    private String mailGroupSendMailTOCount;
}
