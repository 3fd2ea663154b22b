/*
 * Collects the settings of one mail account in a single mutable object: identity, from and
 * reply-to addresses with personal names, login credentials, and host and port for SMTP, POP3,
 * IMAP and NNTP. It also has SSL and TLS host fields for each protocol, timeouts, day counts and a
 * memo. Every value except the long ID is a String, ports, timeouts and day counts included, so
 * any numeric parsing happens in the code that reads these fields. Fields start at 0 or an empty
 * string, and the setters store values unchecked.
 */
package com.valnoza.bean;

/**
 * 邮件账户
 */
public final class MailAccount {
	private long mailAccountID = 0;
	private String mailAccountName = "";
	private String mailAccountType = "";
	/**
	 * The getter and setter use the name mailFormAddress as it stands, so bean-property binding
	 * such as MainUtils.copyMap must use the key mailFormAddress; the same holds for
	 * mailFormPersonal.
	 */
	private String mailFormAddress = "";
	private String mailFormPersonal = "";
	private String mailReplyToAddress = "";
	private String mailReplyToPersonal = "";
	private String mailUserName = "";
	/**
	 * Held as a plain String and returned unchanged by getMailPassword; nothing in this class
	 * transforms it.
	 */
	private String mailPassword = "";
	private String smtpHost = "";
	/**
	 * Ports are text, so a value such as "465" must be parsed by the reader. The empty default
	 * must be handled before parsing, because Integer.parseInt("") throws.
	 */
	private String smtpPort = "";
	private String pop3Host = "";
	private String pop3Port = "";
	private String imapHost = "";
	private String imapPort = "";
	private String nntpHost = "";
	private String nntpPort = "";
	private String mailAuth = "";
	/**
	 * The SSL and TLS fields are separate strings for each protocol; this class does not relate
	 * them to the matching host or port fields.
	 */
	private String smtpHostSSL = "";
	private String pop3HostSSL = "";
	private String imapHostSSL = "";
	private String nntpHostSSL = "";
	private String smtpHostTLS = "";
	private String pop3HostTLS = "";
	private String imapHostTLS = "";
	private String nntpHostTLS = "";
	/**
	 * Both timeouts are strings with no unit attached here; any unit is fixed by the code that
	 * applies them.
	 */
	private String connectionTimeout = "";
	private String timeout = "";
	/**
	 * The received-day and delete-day counts are also text, so copyMap copies "30" as the string
	 * "30" rather than as a number.
	 */
	private String mailReceivedDay = "";
	private String mailDeleteDay = "";
	/**
	 * A String, not a boolean, so any flag value a caller uses is stored verbatim.
	 */
	private String mailReceivedUnReadFlag = "";
	private String mailAccountMemo = "";

	/**
	 * Returns 0 until set; unlike the other getters it cannot return null.
	 */
	public long getMailAccountID() {
		return mailAccountID;
	}

	public void setMailAccountID(long mailAccountID) {
		this.mailAccountID = mailAccountID;
	}

	public String getMailAccountName() {
		return mailAccountName;
	}

	public void setMailAccountName(String mailAccountName) {
		this.mailAccountName = mailAccountName;
	}

	public String getMailAccountType() {
		return mailAccountType;
	}

	public void setMailAccountType(String mailAccountType) {
		this.mailAccountType = mailAccountType;
	}

	public String getMailFormAddress() {
		return mailFormAddress;
	}

	public void setMailFormAddress(String mailFormAddress) {
		this.mailFormAddress = mailFormAddress;
	}

	public String getMailFormPersonal() {
		return mailFormPersonal;
	}

	public void setMailFormPersonal(String mailFormPersonal) {
		this.mailFormPersonal = mailFormPersonal;
	}

	public String getMailReplyToAddress() {
		return mailReplyToAddress;
	}

	public void setMailReplyToAddress(String mailReplyToAddress) {
		this.mailReplyToAddress = mailReplyToAddress;
	}

	public String getMailReplyToPersonal() {
		return mailReplyToPersonal;
	}

	public void setMailReplyToPersonal(String mailReplyToPersonal) {
		this.mailReplyToPersonal = mailReplyToPersonal;
	}

	public String getMailUserName() {
		return mailUserName;
	}

	public void setMailUserName(String mailUserName) {
		this.mailUserName = mailUserName;
	}

	public String getMailPassword() {
		return mailPassword;
	}

	public void setMailPassword(String mailPassword) {
		// Accepts null like every setter here, replacing the empty default.
		this.mailPassword = mailPassword;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public String getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(String smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getPop3Host() {
		return pop3Host;
	}

	public void setPop3Host(String pop3Host) {
		this.pop3Host = pop3Host;
	}

	public String getPop3Port() {
		return pop3Port;
	}

	public void setPop3Port(String pop3Port) {
		this.pop3Port = pop3Port;
	}

	public String getImapHost() {
		return imapHost;
	}

	public void setImapHost(String imapHost) {
		this.imapHost = imapHost;
	}

	public String getImapPort() {
		return imapPort;
	}

	public void setImapPort(String imapPort) {
		this.imapPort = imapPort;
	}

	public String getNntpHost() {
		return nntpHost;
	}

	public void setNntpHost(String nntpHost) {
		this.nntpHost = nntpHost;
	}

	public String getNntpPort() {
		return nntpPort;
	}

	public void setNntpPort(String nntpPort) {
		this.nntpPort = nntpPort;
	}

	public String getMailAuth() {
		return mailAuth;
	}

	public void setMailAuth(String mailAuth) {
		this.mailAuth = mailAuth;
	}

	public String getSmtpHostSSL() {
		return smtpHostSSL;
	}

	public void setSmtpHostSSL(String smtpHostSSL) {
		this.smtpHostSSL = smtpHostSSL;
	}

	public String getPop3HostSSL() {
		return pop3HostSSL;
	}

	public void setPop3HostSSL(String pop3HostSSL) {
		this.pop3HostSSL = pop3HostSSL;
	}

	public String getImapHostSSL() {
		return imapHostSSL;
	}

	public void setImapHostSSL(String imapHostSSL) {
		this.imapHostSSL = imapHostSSL;
	}

	public String getNntpHostSSL() {
		return nntpHostSSL;
	}

	public void setNntpHostSSL(String nntpHostSSL) {
		this.nntpHostSSL = nntpHostSSL;
	}

	public String getSmtpHostTLS() {
		return smtpHostTLS;
	}

	public void setSmtpHostTLS(String smtpHostTLS) {
		this.smtpHostTLS = smtpHostTLS;
	}

	public String getPop3HostTLS() {
		return pop3HostTLS;
	}

	public void setPop3HostTLS(String pop3HostTLS) {
		this.pop3HostTLS = pop3HostTLS;
	}

	public String getImapHostTLS() {
		return imapHostTLS;
	}

	public void setImapHostTLS(String imapHostTLS) {
		this.imapHostTLS = imapHostTLS;
	}

	public String getNntpHostTLS() {
		return nntpHostTLS;
	}

	public void setNntpHostTLS(String nntpHostTLS) {
		this.nntpHostTLS = nntpHostTLS;
	}

	public String getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(String connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getMailReceivedDay() {
		return mailReceivedDay;
	}

	public void setMailReceivedDay(String mailReceivedDay) {
		this.mailReceivedDay = mailReceivedDay;
	}

	public String getMailDeleteDay() {
		return mailDeleteDay;
	}

	public void setMailDeleteDay(String mailDeleteDay) {
		this.mailDeleteDay = mailDeleteDay;
	}

	public String getMailReceivedUnReadFlag() {
		return mailReceivedUnReadFlag;
	}

	public void setMailReceivedUnReadFlag(String mailReceivedUnReadFlag) {
		this.mailReceivedUnReadFlag = mailReceivedUnReadFlag;
	}

	public String getMailAccountMemo() {
		return mailAccountMemo;
	}

	public void setMailAccountMemo(String mailAccountMemo) {
		this.mailAccountMemo = mailAccountMemo;
	}
}
