/*
 * Records the outcome of one group-send run. It repeats, by name, the seven string settings of a
 * group-send job and adds start, end and elapsed time, the subject line, and receiver, success and
 * fail counts. Every value except the long log id is a String, so times and counts are stored as
 * text. Nothing here checks that success plus fail equals the receiver count, or that the end time
 * follows the start time. Fields are written and read only through accessors, and the constructor
 * seeds all fourteen strings with empty text.
 */
package com.valnoza.bean;

public final class MailGroupSendLog {
	/**
	 * All fourteen string fields start as "", so a log that is built but only partly filled
	 * returns empty text, not null, for the fields left unset. mailGroupSendLogID is not assigned
	 * here and keeps the long default of 0.
	 */
	public MailGroupSendLog(){
		userNo = "";
		mailGroupSendFixedRate = "";
		mailGroupSendType = "";
	    mailGroupSendAutoType = "";
	    mailGroupSendStartPoint = "";
	    mailGroupSendEndPoint = "";
	    mailGroupSendDomainType = "";
	    mailGroupSendStartTime = "";
	    mailGroupSendEndTime = "";
	    mailGroupSendSpendTime = "";
	    mailGroupSendMailSubject = "";
	    mailGroupSendReceiverCount = "";
	    mailGroupSendSuccessCount = "";
	    mailGroupSendFailCount = "";
	}
	
	/**
	 * The fail, success and receiver counts are all text, so a caller that totals or compares them
	 * must parse each one first.
	 */
	public String getMailGroupSendFailCount() {
		return mailGroupSendFailCount;
	}

	public void setMailGroupSendFailCount(String mailGroupSendFailCount) {
		this.mailGroupSendFailCount = mailGroupSendFailCount;
	}

	public String getMailGroupSendSuccessCount() {
		return mailGroupSendSuccessCount;
	}

	public void setMailGroupSendSuccessCount(String mailGroupSendSuccessCount) {
		this.mailGroupSendSuccessCount = mailGroupSendSuccessCount;
	}

	public String getMailGroupSendReceiverCount() {
		return mailGroupSendReceiverCount;
	}

	public void setMailGroupSendReceiverCount(String mailGroupSendReceiverCount) {
		this.mailGroupSendReceiverCount = mailGroupSendReceiverCount;
	}

	public String getMailGroupSendMailSubject() {
		return mailGroupSendMailSubject;
	}

	public void setMailGroupSendMailSubject(String mailGroupSendMailSubject) {
		this.mailGroupSendMailSubject = mailGroupSendMailSubject;
	}

	/**
	 * Elapsed time is stored on its own rather than computed from the start and end times. If the
	 * three are set separately, they can disagree.
	 */
	public String getMailGroupSendSpendTime() {
		return mailGroupSendSpendTime;
	}

	public void setMailGroupSendSpendTime(String mailGroupSendSpendTime) {
		this.mailGroupSendSpendTime = mailGroupSendSpendTime;
	}

	public String getMailGroupSendEndTime() {
		return mailGroupSendEndTime;
	}

	public void setMailGroupSendEndTime(String mailGroupSendEndTime) {
		this.mailGroupSendEndTime = mailGroupSendEndTime;
	}

	public String getMailGroupSendStartTime() {
		return mailGroupSendStartTime;
	}

	public void setMailGroupSendStartTime(String mailGroupSendStartTime) {
		this.mailGroupSendStartTime = mailGroupSendStartTime;
	}

	public long getMailGroupSendLogID() {
		return mailGroupSendLogID;
	}

	public void setMailGroupSendLogID(long mailGroupSendLogID) {
		this.mailGroupSendLogID = mailGroupSendLogID;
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

	/**
	 * This is the only non-String field in the class, and the constructor leaves it at 0.
	 */
	private long mailGroupSendLogID;
    private String userNo;
    private String mailGroupSendFixedRate;
    private String mailGroupSendType;
    private String mailGroupSendAutoType;
    private String mailGroupSendStartPoint;
    private String mailGroupSendEndPoint;
    private String mailGroupSendDomainType;
    private String mailGroupSendStartTime;
    private String mailGroupSendEndTime;
    private String mailGroupSendSpendTime;
    private String mailGroupSendMailSubject;
    private String mailGroupSendReceiverCount;
    private String mailGroupSendSuccessCount;
    private String mailGroupSendFailCount;
}
