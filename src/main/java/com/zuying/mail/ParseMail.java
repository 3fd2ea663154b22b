/*
 * Splits a received MimeMessage into body text, inline images and attachments, and exposes its
 * headers as plain strings. The constructor walks the part tree once and fills the lists and text
 * fields; getMailContent and getMailAttachmentMessage then write those parts to disk through
 * saveFile each time they are called. Several header getters turn missing values into empty
 * strings.
 */
package com.zuying.mail;

import com.valnoza.util.MailUtil;
import com.valnoza.util.Time;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

/**
 * 解析邮件
 * 时间为 yyyy-MM-dd HH:mm:ss，缺省为空串；地址为"名称<地址>"（无名称时只有地址），多个以","分隔；
 * 优先级为 1-高/2-中/3-低；内嵌图片与附件保存为"路径\文件名"。
 */
public final class ParseMail {

	private MimeMessage mimeMessage = null;
	private List<Part> attachmentList = new ArrayList<Part>();// 附件
	private Map<String, Part> imageMap = new LinkedHashMap<String, Part>();// 内嵌图片(Content-ID)
	private String htmlContent = null;// 超文本正文
	private String textContent = null;// 纯文本正文

	public ParseMail(Message message) throws MessagingException, IOException {
		// The cast needs a MimeMessage; any other Message type throws ClassCastException here.
		mimeMessage = (MimeMessage)message;
		parsePart(mimeMessage);
	}

	/**
	 * 遍历邮件各部分，分出正文、内嵌图片与附件
	 */
	private void parsePart(Part part) throws MessagingException, IOException {
		String fileName = part.getFileName();
		String contentID = (part instanceof MimePart) ? ((MimePart)part).getContentID() : null;
		// Checks run in this order: containers recurse, then explicit attachments or named parts
		// without a Content-ID, then non-text parts with a Content-ID as inline images, then the
		// first HTML and first plain text. A later text/html part, such as a second alternative,
		// is ignored.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart)part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				parsePart(multipart.getBodyPart(i));
			}
		} else if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || (fileName != null && contentID == null)) {
			attachmentList.add(part);
		} else if (contentID != null && !part.isMimeType("text/*")) {
			// The key drops the angle brackets so it matches cid: references, e.g. <img1@host>
			// becomes img1@host; a repeated ID replaces the earlier part.
			imageMap.put(contentID.replaceAll("^<|>$", ""), part);
		} else if (part.isMimeType("text/html") && htmlContent == null) {
			htmlContent = String.valueOf(part.getContent());
		} else if (part.isMimeType("text/plain") && textContent == null) {
			textContent = String.valueOf(part.getContent());
		}
	}

	/**
	 * 地址数组转为"名称<地址>"或"地址"，以","分隔
	 */
	private String getAddress(Address[] addresses) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; addresses != null && i < addresses.length; i++) {
			result.append(i == 0 ? "" : ",");
			if (addresses[i] instanceof InternetAddress) {
				InternetAddress internetAddress = (InternetAddress)addresses[i];
				String personal = internetAddress.getPersonal();
				// A blank display name falls back to the bare address, e.g. Ann and a@x give
				// Ann<a@x> with no space.
				result.append(personal == null || "".equals(personal.trim()) ? internetAddress.getAddress() : personal.trim() + "<" + internetAddress.getAddress() + ">");
			} else {
				result.append(addresses[i].toString());
			}
		}
		return result.toString();
	}

	/**
	 * 保存邮件部分为文件，同名时文件名加"(n)"，返回保存的文件名
	 */
	private String saveFile(Part part, String path, String fileName) throws MessagingException, IOException {
		// Characters not allowed in common file names become underscores, e.g. a:b.txt turns into
		// a_b.txt, and the path is joined with a backslash.
		fileName = fileName.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
		String name = fileName;
		int dot = fileName.lastIndexOf(".");
		// Existing names get a counter before the last dot, e.g. a.txt then a(1).txt and a(2).txt;
		// a name whose only dot leads, like .cfg, gets .cfg(1).
		for (int i = 1; new File(path + "\\" + name).exists(); i++) {
			name = dot > 0 ? fileName.substring(0, dot) + "(" + i + ")" + fileName.substring(dot) : fileName + "(" + i + ")";
		}
		try (InputStream inputStream = part.getInputStream()) {
			Files.copy(inputStream, new File(path + "\\" + name).toPath());
		}
		return name;
	}

	public String getMessageID() throws MessagingException {
		String messageID = mimeMessage.getMessageID();
		return messageID == null ? "" : messageID;
	}

	public String getSentDate() throws MessagingException {
		return Time.dateToDatetimeStr(mimeMessage.getSentDate());
	}

	public String getReceivedDate() throws MessagingException {
		return Time.dateToDatetimeStr(mimeMessage.getReceivedDate());
	}

	public String getSubject() throws MessagingException {
		String subject = mimeMessage.getSubject();
		return subject == null ? "" : subject;
	}

	public String getContentType() {
		return MailUtil.getContentType(mimeMessage);
	}

	public String getFrom() throws MessagingException {
		return getAddress(mimeMessage.getFrom());
	}

	public String getReplyTo() throws MessagingException {
		return getAddress(mimeMessage.getReplyTo());
	}

	/**
	 * @param type TO、CC或BCC
	 */
	public String getMailaddress(String type) throws MessagingException {
		// Any type other than CC or BCC, including null, reads TO.
		Message.RecipientType recipientType = Message.RecipientType.TO;
		if ("CC".equalsIgnoreCase(type)) {
			recipientType = Message.RecipientType.CC;
		} else if ("BCC".equalsIgnoreCase(type)) {
			recipientType = Message.RecipientType.BCC;
		}
		return getAddress(mimeMessage.getRecipients(recipientType));
	}

	/**
	 * X-Priority 1、2为高，4、5为低；无则看Importance；其余为中
	 */
	public String getPriority() throws MessagingException {
		// getHeader with a null delimiter returns only the first value; e.g. 3 (Normal) starts
		// with 3 and falls through to 2.
		String priority = mimeMessage.getHeader("X-Priority", null);
		priority = priority == null ? "" : priority.trim();
		String importance = mimeMessage.getHeader("Importance", null);
		// Importance counts only when X-Priority is absent or blank.
		if (priority.startsWith("1") || priority.startsWith("2") || ("".equals(priority) && "high".equalsIgnoreCase(importance))) {
			return "1";
		}
		if (priority.startsWith("4") || priority.startsWith("5") || ("".equals(priority) && "low".equalsIgnoreCase(importance))) {
			return "3";
		}
		return "2";
	}

	/**
	 * 是否要求阅读回执
	 */
	public boolean getNotification() throws MessagingException {
		return mimeMessage.getHeader("Disposition-Notification-To") != null;
	}

	public boolean getMailAttachmentFlag() {
		return !attachmentList.isEmpty();
	}

	/**
	 * 发件IP：X-Originating-IP，无则取最早一条Received头中方括号内的IP
	 */
	public String getIP() throws MessagingException {
		Pattern pattern = Pattern.compile("\\[?(\\d{1,3}(\\.\\d{1,3}){3})\\]?");
		String originatingIP = mimeMessage.getHeader("X-Originating-IP", null);
		if (originatingIP != null) {
			Matcher matcher = pattern.matcher(originatingIP);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		String[] received = mimeMessage.getHeader("Received");
		pattern = Pattern.compile("\\[(\\d{1,3}(\\.\\d{1,3}){3})\\]");
		// Each relay adds its Received header on top, so scanning from the last value back reaches
		// the earliest hop first.
		for (int i = (received == null ? -1 : received.length - 1); i >= 0; i--) {
			Matcher matcher = pattern.matcher(received[i]);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return "";
	}

	/**
	 * 邮件正文：有超文本取超文本，否则取纯文本；内嵌图片保存在mailImagePath下，正文中的"cid:"
	 * 引用改为其网址（webapps之后的路径）
	 * @param mailImagePath 图片保存路径
	 */
	public String getMailContent(String mailImagePath) throws MessagingException, IOException {
		String content = htmlContent != null ? htmlContent : (textContent != null ? textContent : "");
		// The image URL is the save path after webapps with forward slashes, e.g.
		// D:\srv\webapps\app\img gives /app/img; a path without webapps is used whole.
		int webappsIndex = mailImagePath.indexOf("webapps");
		String imageURL = (webappsIndex == -1 ? mailImagePath : mailImagePath.substring(webappsIndex + "webapps".length())).replace("\\", "/");
		int i = 0;
		for (Map.Entry<String, Part> entry : imageMap.entrySet()) {
			Part part = entry.getValue();
			String fileName = part.getFileName();
			// The extension comes from the part's file name when it ends in a dot and word
			// characters, else from the MIME subtype, e.g. image/png gives .png.
			String extension = fileName != null && fileName.matches(".*\\.\\w+$") ? fileName.substring(fileName.lastIndexOf(".")) : "." + new ContentType(part.getContentType()).getSubType().toLowerCase();
			// Images are saved again on every call; the running index keeps names within one call
			// distinct, and saveFile adds a counter on any clash.
			String name = saveFile(part, mailImagePath, "IMG_" + Time.getNowTimeNo() + "_" + (i++) + extension);
			content = content.replace("cid:" + entry.getKey(), imageURL + "/" + name);
		}
		return content;
	}

	/**
	 * 保存附件，返回各附件的相对路径（相对路径\文件名），以"|"分隔
	 * @param mailAttachmentRelativePath 附件相对路径
	 * @param mailAttachmentPath 附件保存路径
	 */
	public String getMailAttachmentMessage(String mailAttachmentRelativePath, String mailAttachmentPath) throws MessagingException, IOException {
		StringBuilder result = new StringBuilder();
		for (Part part : attachmentList) {
			String fileName = part.getFileName();
			// RFC 2047 encoded names are decoded; a part with no name is saved as attachment, with
			// a counter added on clashes.
			fileName = fileName == null ? "attachment" : MimeUtility.decodeText(fileName);
			String name = saveFile(part, mailAttachmentPath, fileName);
			// Entries join with |, e.g. rel\a.txt|rel\b.pdf; no attachments give an empty string,
			// and each call saves the files anew.
			result.append(result.length() == 0 ? "" : "|").append(mailAttachmentRelativePath).append("\\").append(name);
		}
		return result.toString();
	}
}
