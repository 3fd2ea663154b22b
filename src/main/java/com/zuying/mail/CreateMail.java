/*
 * Builds, without sending, a MimeMessage from a settings map, an HTML body, recipient arrays and
 * attachment paths; the constructor does all the work and getMimeMessage hands the result out.
 * Addresses pass through getAddress, which joins non-blank entries and lets MailUtil.formatAddress
 * encode them before parsing.
 */
package com.zuying.mail;

import com.valnoza.util.MailUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * 生成邮件
 * mailMap 取 mailFrom、mailReplyTo、mailSubject、mailPriority(1-高/2-中/3-低)、mailNotification(1-要回执)；
 * 地址为"名称<地址>"；正文为超文本；附件为文件路径。
 */
public final class CreateMail {

	private MimeMessage mimeMessage = null;

	public CreateMail(Map<String, String> mailMap, String mailContent, String[] mailTO, String[] mailCC, String[] mailBCC, String[] mailAttachmentPaths) throws MessagingException, IOException {
		// A session from empty properties is enough to build the message; transport settings
		// belong to whoever sends it.
		mimeMessage = new MimeMessage(Session.getInstance(new Properties()));
		InternetAddress[] from = getAddress(new String[] { mailMap.get("mailFrom") });
		if (from.length > 0) {
			mimeMessage.setFrom(from[0]);
		}
		mimeMessage.setReplyTo(getAddress(new String[] { mailMap.get("mailReplyTo") }));
		mimeMessage.setRecipients(Message.RecipientType.TO, getAddress(mailTO));
		mimeMessage.setRecipients(Message.RecipientType.CC, getAddress(mailCC));
		mimeMessage.setRecipients(Message.RecipientType.BCC, getAddress(mailBCC));
		mimeMessage.setSubject(mailMap.get("mailSubject"), "UTF-8");
		mimeMessage.setSentDate(new Date());
		String priority = mailMap.get("mailPriority");
		// Only 1 and 3 write a header: 1 gives X-Priority 1, 3 gives 5, and 2 or anything else
		// leaves it out.
		if ("1".equals(priority) || "3".equals(priority)) {
			mimeMessage.setHeader("X-Priority", "1".equals(priority) ? "1" : "5");
		}
		// The read-receipt header needs a sender, since it points back to the From address.
		if ("1".equals(mailMap.get("mailNotification")) && from.length > 0) {
			mimeMessage.setHeader("Disposition-Notification-To", from[0].toString());
		}
		MimeMultipart multipart = new MimeMultipart("mixed");
		MimeBodyPart contentPart = new MimeBodyPart();
		contentPart.setText(mailContent == null ? "" : mailContent, "UTF-8", "html");
		multipart.addBodyPart(contentPart);
		// The HTML part comes first, then each attachment in array order; a null array adds none.
		for (int i = 0; mailAttachmentPaths != null && i < mailAttachmentPaths.length; i++) {
			MimeBodyPart attachmentPart = new MimeBodyPart();
			attachmentPart.attachFile(mailAttachmentPaths[i]);
			multipart.addBodyPart(attachmentPart);
		}
		mimeMessage.setContent(multipart);
		// saveChanges fills derived headers such as Content-Type and Message-ID before the message
		// is handed out.
		mimeMessage.saveChanges();
	}

	/**
	 * "名称<地址>"数组转为地址数组，空项略去
	 */
	private InternetAddress[] getAddress(String[] addresses) throws MessagingException, UnsupportedEncodingException {
		StringBuilder text = new StringBuilder();
		for (int i = 0; addresses != null && i < addresses.length; i++) {
			// Null and blank entries are skipped, e.g. A<a@x>, a blank and null become A<a@x>;
			// with none left an empty array is returned.
			if (addresses[i] != null && !"".equals(addresses[i].trim())) {
				text.append(text.length() == 0 ? "" : ",").append(addresses[i]);
			}
		}
		return text.length() == 0 ? new InternetAddress[0] : InternetAddress.parse(MailUtil.formatAddress(text.toString(), "encode"));
	}

	public MimeMessage getMimeMessage() {
		return mimeMessage;
	}
}
