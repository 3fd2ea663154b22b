/*
 * A mutable record for one message and its delivery state: identifiers, MIME details, body and
 * attachment summary, the account, subject and address headers, send and receive times, and
 * several status flags. Every field is read and written through its own getter and setter with no
 * validation. Unlike the other text fields, which start empty, the send type, send flag, priority,
 * receipt, read, reply and attachment fields start with codes, so a freshly built Mail reads as a
 * high-priority, unsent, unread message with no attachment and no receipt request.
 */
package com.valnoza.bean;

/**
 * 邮件
 */
public final class Mail {
	/**
	 * Starts at 0 and the class never assigns it, so 0 means setMailID has not run or was given 0.
	 */
	private long mailID = 0;// 主键:唯一
	/**
	 * The listed types are not checked; any string is stored, and the empty default matches none
	 * of them.
	 */
	private String mailType = "";// 邮件类型:SaveMail/ReceiveMail/SendMail/DraftMail/MailState
	private String mailSendType = "0";// 邮件发送方式:0-发送/1-SMTP/2-短信
	/**
	 * Three codes with no rule here about moves between them, so callers own the sequence from
	 * unsent to sent or resent.
	 */
	private String mailSendFlag = "0";// 邮件发送标志:0-未发送/1-已发送/2-重发
	/**
	 * The class does not enforce the stated uniqueness; two instances may carry the same value.
	 */
	private String mailMessageID = "";// 邮件标识符:唯一
	private String mailContentType = "";// 邮件内容类型:纯文本/超文本(html)/二进制编码
	private String mailMIMEVersion = "";// MIME版本
	private String mailContent = "";// 邮件内容
	private String mailAttachmentMessage = "";// 邮件附件消息:PDF/WORD/Excel/TXT/PPT/音频/视频/压缩/可执行文件/字库
	private String mailAccountName = "";// 邮箱帐号
	private String mailSubject = "";// 邮件主题
	private String mailFrom = "";// 邮件从
	private String mailReplyTo = "";// 邮件回复至
	/**
	 * Recipient fields are plain strings with no address parsing, so any separator format is up to
	 * the caller.
	 */
	private String mailTO = "";// 邮件发
	private String mailCC = "";// 邮件抄送
	private String mailBCC = "";// 邮件私送
	/**
	 * Both times are free text, not parsed dates, so their order cannot be compared reliably as
	 * strings unless callers keep one fixed format.
	 */
	private String mailSendDate = "";// 邮件发送时间:日期和时间
	private String mailReceivedDate = "";// 邮件接收时间:日期和时间
	/**
	 * Text, so compareTo is lexical: "900" sorts after "1200" because '9' follows '1'; parse first
	 * to compare sizes numerically.
	 */
	private String mailSize = "";// 邮件大小
	/**
	 * A lower code means a higher priority, so an ascending sort puts high-priority mail first;
	 * for single-digit codes 1 to 3, lexical and numeric order agree.
	 */
	private String mailPriority = "1";// 邮件优先级:1-高/2-中/3-低
	private String mailNotification = "0";// 邮件是否要回执:0-否/1-是
	private String mailSendIP = "";// 邮件发送IP
	/**
	 * Setters take any string, so a flag may end up outside 0 and 1; readers should test
	 * "1".equals(...) rather than assume only two states.
	 */
	private String mailReadFlag = "0";// 邮件是否已读:0-未读/1-已读
	private String mailReplyFlag = "0";// 邮件是否回复:0-否/1-是
	/**
	 * Set independently of mailAttachmentMessage; nothing keeps the flag and the attachment
	 * description in step.
	 */
	private String mailAttachmentFlag = "0";// 邮件是否有附件:0-否/1-是
	private String mailSendNote = "";// 邮件发送备注

	public long getMailID() {
		return mailID;
	}

	public void setMailID(long mailID) {
		this.mailID = mailID;
	}

	public String getMailType() {
		return mailType;
	}

	public void setMailType(String mailType) {
		this.mailType = mailType;
	}

	public String getMailSendType() {
		return mailSendType;
	}

	public void setMailSendType(String mailSendType) {
		this.mailSendType = mailSendType;
	}

	public String getMailSendFlag() {
		return mailSendFlag;
	}

	public void setMailSendFlag(String mailSendFlag) {
		this.mailSendFlag = mailSendFlag;
	}

	public String getMailMessageID() {
		return mailMessageID;
	}

	public void setMailMessageID(String mailMessageID) {
		this.mailMessageID = mailMessageID;
	}

	public String getMailContentType() {
		return mailContentType;
	}

	public void setMailContentType(String mailContentType) {
		this.mailContentType = mailContentType;
	}

	public String getMailMIMEVersion() {
		return mailMIMEVersion;
	}

	public void setMailMIMEVersion(String mailMIMEVersion) {
		this.mailMIMEVersion = mailMIMEVersion;
	}

	public String getMailContent() {
		return mailContent;
	}

	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}

	public String getMailAttachmentMessage() {
		return mailAttachmentMessage;
	}

	public void setMailAttachmentMessage(String mailAttachmentMessage) {
		this.mailAttachmentMessage = mailAttachmentMessage;
	}

	public String getMailAccountName() {
		return mailAccountName;
	}

	public void setMailAccountName(String mailAccountName) {
		this.mailAccountName = mailAccountName;
	}

	public String getMailSubject() {
		return mailSubject;
	}

	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}

	public String getMailReplyTo() {
		return mailReplyTo;
	}

	public void setMailReplyTo(String mailReplyTo) {
		this.mailReplyTo = mailReplyTo;
	}

	public String getMailTO() {
		return mailTO;
	}

	public void setMailTO(String mailTO) {
		this.mailTO = mailTO;
	}

	public String getMailCC() {
		return mailCC;
	}

	public void setMailCC(String mailCC) {
		this.mailCC = mailCC;
	}

	public String getMailBCC() {
		return mailBCC;
	}

	public void setMailBCC(String mailBCC) {
		this.mailBCC = mailBCC;
	}

	public String getMailSendDate() {
		return mailSendDate;
	}

	public void setMailSendDate(String mailSendDate) {
		this.mailSendDate = mailSendDate;
	}

	public String getMailReceivedDate() {
		return mailReceivedDate;
	}

	public void setMailReceivedDate(String mailReceivedDate) {
		this.mailReceivedDate = mailReceivedDate;
	}

	public String getMailSize() {
		return mailSize;
	}

	public void setMailSize(String mailSize) {
		this.mailSize = mailSize;
	}

	public String getMailPriority() {
		return mailPriority;
	}

	public void setMailPriority(String mailPriority) {
		this.mailPriority = mailPriority;
	}

	public String getMailNotification() {
		return mailNotification;
	}

	public void setMailNotification(String mailNotification) {
		this.mailNotification = mailNotification;
	}

	public String getMailSendIP() {
		return mailSendIP;
	}

	public void setMailSendIP(String mailSendIP) {
		this.mailSendIP = mailSendIP;
	}

	public String getMailReadFlag() {
		return mailReadFlag;
	}

	public void setMailReadFlag(String mailReadFlag) {
		this.mailReadFlag = mailReadFlag;
	}

	public String getMailReplyFlag() {
		return mailReplyFlag;
	}

	public void setMailReplyFlag(String mailReplyFlag) {
		this.mailReplyFlag = mailReplyFlag;
	}

	public String getMailAttachmentFlag() {
		return mailAttachmentFlag;
	}

	public void setMailAttachmentFlag(String mailAttachmentFlag) {
		this.mailAttachmentFlag = mailAttachmentFlag;
	}

	public String getMailSendNote() {
		return mailSendNote;
	}

	/**
	 * Stores the note as given; like every setter here it changes no other field.
	 */
	public void setMailSendNote(String mailSendNote) {
		this.mailSendNote = mailSendNote;
	}
}
