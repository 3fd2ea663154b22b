/*
 * Log entry for one receive run on a mail account, referenced by its numeric mailAccountID,
 * holding when it ran, its state, type, target and log text. The two long IDs default to 0 and the
 * strings to empty, and each getter and setter pair reads or writes one field without checks, so
 * tying the entry to a real account is left to callers.
 */
package com.valnoza.bean;

/**
 * 邮箱帐号接收
 */
public final class MailAccountReceive {
	private long mailAccountReceiveID;
	/**
	 * Numeric link to the owning account; 0 until set, and nothing here confirms the account
	 * exists.
	 */
	private long mailAccountID;
	private String mailAccountReceiveTime = "";
	private String mailAccountReceiveState = "";
	private String mailAccountReceiveType = "";
	private String mailAccountReceiveObject = "";
	/**
	 * The setter replaces rather than appends, so collecting several log lines means concatenating
	 * them before calling setMailAccountReceiveLog.
	 */
	private String mailAccountReceiveLog = "";

	public long getMailAccountReceiveID() {
		return mailAccountReceiveID;
	}

	public void setMailAccountReceiveID(long mailAccountReceiveID) {
		this.mailAccountReceiveID = mailAccountReceiveID;
	}

	public long getMailAccountID() {
		return mailAccountID;
	}

	public void setMailAccountID(long mailAccountID) {
		this.mailAccountID = mailAccountID;
	}

	public String getMailAccountReceiveTime() {
		return mailAccountReceiveTime;
	}

	public void setMailAccountReceiveTime(String mailAccountReceiveTime) {
		this.mailAccountReceiveTime = mailAccountReceiveTime;
	}

	public String getMailAccountReceiveState() {
		return mailAccountReceiveState;
	}

	public void setMailAccountReceiveState(String mailAccountReceiveState) {
		this.mailAccountReceiveState = mailAccountReceiveState;
	}

	public String getMailAccountReceiveType() {
		return mailAccountReceiveType;
	}

	public void setMailAccountReceiveType(String mailAccountReceiveType) {
		this.mailAccountReceiveType = mailAccountReceiveType;
	}

	public String getMailAccountReceiveObject() {
		return mailAccountReceiveObject;
	}

	public void setMailAccountReceiveObject(String mailAccountReceiveObject) {
		this.mailAccountReceiveObject = mailAccountReceiveObject;
	}

	public String getMailAccountReceiveLog() {
		return mailAccountReceiveLog;
	}

	public void setMailAccountReceiveLog(String mailAccountReceiveLog) {
		this.mailAccountReceiveLog = mailAccountReceiveLog;
	}
}
