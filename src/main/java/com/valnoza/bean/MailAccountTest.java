/*
 * Carries an account-test record made of two long ids and two string flags, which are set and read
 * only through plain accessors with no checks.
 */
package com.valnoza.bean;

public final class MailAccountTest {
	public long getMailAccountTestID()
	{
		return mailAccountTestID;
	}

	public void setMailAccountTestID(long mailAccountTestID)
	{
		this.mailAccountTestID = mailAccountTestID;
	}

	public long getMailAccountID()
	{
		return mailAccountID;
	}

	public void setMailAccountID(long mailAccountID)
	{
		this.mailAccountID = mailAccountID;
	}

	public String getMailAccountTestSendFlag()
	{
		return mailAccountTestSendFlag;
	}

	public void setMailAccountTestSendFlag(String mailAccountTestSendFlag)
	{
		this.mailAccountTestSendFlag = mailAccountTestSendFlag;
	}

	public String getMailAccountTestReceivedFlag()
	{
		return mailAccountTestReceivedFlag;
	}

	public void setMailAccountTestReceivedFlag(String mailAccountTestReceivedFlag)
	{
		this.mailAccountTestReceivedFlag = mailAccountTestReceivedFlag;
	}

	/**
	 * Only the two string flags are initialised, to empty strings. The two long ids keep the Java
	 * default of 0, so a new instance returns 0 and "" until the setters run.
	 */
	public MailAccountTest()
	{
		mailAccountTestSendFlag = "";
		mailAccountTestReceivedFlag = "";
	}

	private long mailAccountTestID;
	private long mailAccountID;
	private String mailAccountTestSendFlag;
	private String mailAccountTestReceivedFlag;
}
