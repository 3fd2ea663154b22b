/*
 * Holds the status of one mail account as plain mutable fields: two long identifiers and five
 * string codes covering login, sending and receiving. Callers fill it through the setters and read
 * it back through the getters. No method checks or converts a value, so any string, null included,
 * is stored exactly as given. A new instance starts with both ids at 0 and every status string at
 * "0".
 */
package com.valnoza.bean;

public final class MailAccountState {
	public long getMailAccountStateID() {
		return mailAccountStateID;
	}

	public void setMailAccountStateID(long mailAccountStateID) {
		this.mailAccountStateID = mailAccountStateID;
	}

	public long getMailAccountID() {
		return mailAccountID;
	}

	public void setMailAccountID(long mailAccountID) {
		this.mailAccountID = mailAccountID;
	}

	public String getMailAccountLoginState() {
		return mailAccountLoginState;
	}

	public void setMailAccountLoginState(String mailAccountLoginState) {
		this.mailAccountLoginState = mailAccountLoginState;
	}

	public String getMailAccountSendFunctionFlag() {
		return mailAccountSendFunctionFlag;
	}

	public void setMailAccountSendFunctionFlag(String mailAccountSendFunctionFlag) {
		this.mailAccountSendFunctionFlag = mailAccountSendFunctionFlag;
	}

	public String getMailAccountSendFunctionState() {
		return mailAccountSendFunctionState;
	}

	public void setMailAccountSendFunctionState(String mailAccountSendFunctionState) {
		this.mailAccountSendFunctionState = mailAccountSendFunctionState;
	}

	public String getMailAccountReceiveFunctionFlag() {
		return mailAccountReceiveFunctionFlag;
	}

	public void setMailAccountReceiveFunctionFlag(String mailAccountReceiveFunctionFlag) {
		this.mailAccountReceiveFunctionFlag = mailAccountReceiveFunctionFlag;
	}

	public String getMailAccountReceiveFunctionState() {
		return mailAccountReceiveFunctionState;
	}

	public void setMailAccountReceiveFunctionState(String mailAccountReceiveFunctionState) {
		this.mailAccountReceiveFunctionState = mailAccountReceiveFunctionState;
	}

	/**
	 * Sets the five code fields to "0" rather than leaving them null, so a getter called before
	 * any setter returns "0". The explicit 0L ids match the Java default for long.
	 */
	public MailAccountState() {
		mailAccountStateID = 0L;
		mailAccountID = 0L;
		mailAccountLoginState = "0";
		mailAccountSendFunctionFlag = "0";
		mailAccountSendFunctionState = "0";
		mailAccountReceiveFunctionFlag = "0";
		mailAccountReceiveFunctionState = "0";
	}

	private long mailAccountStateID;
	/**
	 * The second long identifier is set independently of mailAccountStateID, and nothing here
	 * keeps the two in step.
	 */
	private long mailAccountID;
	private String mailAccountLoginState;
	private String mailAccountSendFunctionFlag;
	private String mailAccountSendFunctionState;
	private String mailAccountReceiveFunctionFlag;
	private String mailAccountReceiveFunctionState;
}
