/*
 * Holds schedule settings for mail receiving and sending, plus a long id. Each direction has a
 * fixed time, a fixed rate, a type and a flag. All values are strings moved through plain
 * accessors without validation. The constructor gives non-empty starting codes only to the type
 * and flag fields.
 */
package com.valnoza.bean;

public final class MailTask
{

	public long getMailTaskID()
	{
		return mailTaskID;
	}

	public void setMailTaskID(long mailTaskID)
	{
		this.mailTaskID = mailTaskID;
	}

	public String getMailFixedTimeReceive()
	{
		return mailFixedTimeReceive;
	}

	public void setMailFixedTimeReceive(String mailFixedTimeReceive)
	{
		this.mailFixedTimeReceive = mailFixedTimeReceive;
	}

	public String getMailFixedTimeSend()
	{
		return mailFixedTimeSend;
	}

	public void setMailFixedTimeSend(String mailFixedTimeSend)
	{
		this.mailFixedTimeSend = mailFixedTimeSend;
	}

	public String getMailFixedRateReceive()
	{
		return mailFixedRateReceive;
	}

	public void setMailFixedRateReceive(String mailFixedRateReceive)
	{
		this.mailFixedRateReceive = mailFixedRateReceive;
	}

	public String getMailFixedRateSend()
	{
		return mailFixedRateSend;
	}

	public void setMailFixedRateSend(String mailFixedRateSend)
	{
		this.mailFixedRateSend = mailFixedRateSend;
	}

	public String getMailReceiveType()
	{
		return mailReceiveType;
	}

	public void setMailReceiveType(String mailReceiveType)
	{
		this.mailReceiveType = mailReceiveType;
	}

	public String getMailReceiveFlag()
	{
		return mailReceiveFlag;
	}

	public void setMailReceiveFlag(String mailReceiveFlag)
	{
		this.mailReceiveFlag = mailReceiveFlag;
	}

	public String getMailSendType()
	{
		return mailSendType;
	}

	public void setMailSendType(String mailSendType)
	{
		this.mailSendType = mailSendType;
	}

	public String getMailSendFlag()
	{
		return mailSendFlag;
	}

	public void setMailSendFlag(String mailSendFlag)
	{
		this.mailSendFlag = mailSendFlag;
	}

	/**
	 * Times and rates start as empty text. Both type fields start at "1" and both flag fields at
	 * "0", so the receive and send directions begin with matching codes. An instance used before
	 * any setter carries these codes rather than null.
	 */
	public MailTask()
	{
		mailTaskID = 0L;
		mailFixedTimeReceive = "";
		mailFixedTimeSend = "";
		mailFixedRateReceive = "";
		mailFixedRateSend = "";
		mailReceiveType = "1";
		mailReceiveFlag = "0";
		mailSendType = "1";
		mailSendFlag = "0";
	}

	private long mailTaskID;
	private String mailFixedTimeReceive;
	private String mailFixedTimeSend;
	private String mailFixedRateReceive;
	private String mailFixedRateSend;
	private String mailReceiveType;
	private String mailReceiveFlag;
	private String mailSendType;
	private String mailSendFlag;
}
