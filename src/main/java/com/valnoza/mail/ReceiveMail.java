/*
 * Connects to one mail account's server, downloads its inbox and stores each new message in four
 * places: a raw .eml file under the web application's file\mail\<yearMonthNo> folder, a Mail
 * record, a sign record used to skip repeats, and UserMail records for the users linked to the
 * account. receive tries IMAP first, except for qq.com hosts, and falls back to POP3 by adding
 * POP3 keys to the same Properties. It then walks the inbox and filters messages by sign, age and
 * read state. Message fields come from reflective handles held by ContextListener, and the sender
 * address picks a contact or company to file the mail under. The static mail and userMail beans
 * are overwritten for every message, so each field is set again before every save.
 */
package com.valnoza.mail;

import com.valnoza.bean.Mail;
import com.valnoza.bean.MailAccount;
import com.valnoza.bean.UserMail;
import com.valnoza.bointerface.MailBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.listener.ContextListener;
import com.valnoza.util.MailUtil;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * 接收邮件
 * @property 类说明：
 *       	 用于联到邮箱服务器取回邮件信息，保存邮件
 * 
 */

public final class ReceiveMail {
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(ReceiveMail.class.getName());	
	/**
	 * Built from the Tomcat path with backslash separators, so every folder and file path derived
	 * below uses Windows-style separators.
	 */
	private static String realPath = Util.getTomcatPath() + "\\webapps\\ValnozaSoft";
	/**
	 * One Mail and one UserMail instance serve every message of every call to receive; each save
	 * reads whatever the setters last wrote.
	 */
	private static Mail mail = new Mail();
	private static UserMail userMail = new UserMail();
	private static UserBOInterface userBO=(UserBOInterface)Spring.get("userBO");
	private static MailBOInterface mailBO=(MailBOInterface)Spring.get("mailBO");
	private static UtilBOInterface utilBO=(UtilBOInterface)Spring.get("utilBO");
	@SuppressWarnings({ "static-access" })
	public static int receive(MailAccount mailAccount){
		// -1 means nothing counted yet; it becomes 0 at the first saved message or after a loop
		// that saves none. So -1 is returned only when an exception reaches the outer catch before
		// any message was counted.
		int resultFlag = -1;
		String yearMonthNo = Time.getYearMonthNo();
		String mailAccountName = mailAccount.getMailAccountName(); //邮箱账号
		String mailUserName = mailAccount.getMailUserName(); //邮箱用户名
		String mailPassword = mailAccount.getMailPassword(); //邮箱密码
		String connectionTimeout = mailAccount.getConnectionTimeout(); //连接超时时间
		String mailAuth = mailAccount.getMailAuth(); //POP3是否需要验证
		String pop3Host = mailAccount.getPop3Host();
		String pop3Port = mailAccount.getPop3Port();
		String imapHost = mailAccount.getImapHost();
		String imapPort = mailAccount.getImapPort();
		String pop3HostSSL = mailAccount.getPop3HostSSL(); //POP3服务器是否是SSL安全连接
		String imapHostSSL = mailAccount.getImapHostSSL();//IMAP服务器是否是SSL安全连接
		String mailReceivedDay = mailAccount.getMailReceivedDay(); //接收多少天内的邮件
		String mailDeleteDay = mailAccount.getMailDeleteDay(); //多少天后删除邮件
		String mailReceivedUnReadFlag = mailAccount.getMailReceivedUnReadFlag(); //是否只接收未读邮件
		int mailDeleteDayInt = -1;
		// Deletion is enabled only when mailDeleteDay is all digits, e.g. "30" gives 30; "" or
		// "30d" leaves -1, which the check further down treats as never delete.
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher matcher = pattern.matcher(mailDeleteDay);
		if(matcher.matches()){
			mailDeleteDayInt = Integer.parseInt(mailDeleteDay);
		}
		Properties properties = new Properties();
		properties.setProperty("mail.store.protocol", "imap");
		properties.setProperty("mail.imap.host", imapHost);
		properties.setProperty("mail.imap.port", imapPort);
		// connectionTimeout is read as seconds and given to JavaMail in milliseconds, e.g. "20"
		// becomes "20000". A non-numeric value throws here, before the try block, so the exception
		// leaves receive.
		properties.setProperty("mail.imap.connectiontimeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));
		properties.setProperty("mail.imap.timeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));
		// "1" selects an SSL socket factory on the IMAP port; fallback false keeps the connection
		// from retrying without SSL.
		if("1".equalsIgnoreCase(imapHostSSL)){
			properties.setProperty("mail.imap.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		    properties.setProperty("mail.imap.socketFactory.fallback", "false");
			properties.setProperty("mail.imap.socketFactory.port", imapPort);
		}
		MailAuthenticator mailAuthenticator = new MailAuthenticator(mailUserName, mailPassword);
		Session session = Session.getInstance(properties, mailAuthenticator);
		Store store = null;
    	try {
			// For the qq.com hosts IMAP is not attempted at all. Elsewhere, any failure to get or
			// connect the IMAP store is only logged, and the null store sends control to POP3.
			if(!"imap.qq.com".equalsIgnoreCase(imapHost) && !"pop.qq.com".equalsIgnoreCase(pop3Host)){
				try{
					store = session.getStore("imap");
					store.connect();
				}catch (Exception e) {
					store = null;
					logger.info("该邮箱：" + mailAccountName + "不支持IMAP服务！ ");
				}
			}
			// The POP3 keys are added to the same Properties that already hold the IMAP keys, and
			// a new Session is built so the POP3 store sees them.
			if(store == null){//不支持IMAP服务执行POP3服务
		    	properties.put("mail.pop3.auth", mailAuth);
				properties.put("mail.host", pop3Host);
				properties.put("mail.pop3.host", pop3Host);
				properties.put("mail.pop3.port", pop3Port);
				properties.put("mail.transport.protocol", "pop3Host");
				if("1".equalsIgnoreCase(pop3HostSSL)){
					properties.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				    properties.setProperty("mail.pop3.socketFactory.fallback", "false");
					properties.setProperty("mail.pop3.socketFactory.port", pop3Port);
				}
				properties.setProperty("mail.pop3.connectiontimeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));
				properties.setProperty("mail.pop3.timeout", String.valueOf(Integer.parseInt(connectionTimeout) * 1000));
		    	session = Session.getInstance(properties, mailAuthenticator);
		    	store = session.getStore("pop3");
			}
    		// An IMAP store arrives here already connected; only the POP3 path connects at this
    		// point.
    		if(!store.isConnected()){
    			store.connect();
    		}
    		Folder folder = store.getDefaultFolder();
    		if(folder == null){
    			// With no default folder the method returns 0 (resultFlag is still -1 here).
    			return resultFlag+1;
    		}
    		Folder inboxFolder = folder.getFolder("inbox");
    		// READ_WRITE is required because SEEN and DELETED flags are set on messages below, and
    		// close(true) at the end expunges the DELETED ones.
    		inboxFolder.open(Folder.READ_WRITE);
    		int mailReceivedDayInt = 0;
    		// mailReceivedDayInt stays 0 for "" or "0"; the age filter below checks for those two
    		// strings itself and then skips nothing.
    		if(!"".equals(mailReceivedDay) && !"0".equals(mailReceivedDay)){
    			pattern = Pattern.compile("[0-9]+");
    			matcher = pattern.matcher(mailReceivedDay);
    			if(matcher.matches()){
    				mailReceivedDayInt = Integer.parseInt(mailReceivedDay);
    			}
    		}
    		Message[] messageArray = inboxFolder.getMessages();
    		logger.info("正在接收邮件," + mailAccountName + "共有邮件: " + messageArray.length + "封");
    		String currentTime = Time.getCurrentTime();
    		// Keeps the first 10 characters (the date part) and appends midnight, so message ages
    		// are measured from the start of today.
    		currentTime = currentTime.substring(0,10) + " 00:00:00";
    		String mailPath = realPath + "\\file\\mail\\" + yearMonthNo;
    		int failCount = 0;
			for (int i = 0; i < messageArray.length; i++) {
				MimeMessage mimeMessage = (MimeMessage)messageArray[i];
				Enumeration<?> enumeration = null;
				try{
					enumeration = mimeMessage.getAllHeaderLines();
				}catch (MessagingException e) {
					logger.error("接收邮件获取邮件头信息异常，异常信息：" + Util.getPrintStackTrace(e) + " 异常邮件主题为："+ mimeMessage.getSubject() + ",邮件时间：" + mimeMessage.getSentDate());
					continue;
				}
				String mailHeaderSign = "";
				if(enumeration != null){
					// The header lines are joined with the List toString format and passed through
					// getMDSecret on mdSecret. The returned string is the header sign, used as the
					// .eml file name and stored by saveMailSign.
					mailHeaderSign = Collections.list(enumeration).toString();
					mailHeaderSign = (String)ContextListener.getMDSecret.invoke(ContextListener.mdSecret,mailHeaderSign);
				}else{
					i--;
					continue;
				}
				// parseMail is built reflectively around the MimeMessage, and every getter below
				// is a Method handle invoked on it. The two boolean getters are mapped to "1" or
				// "0".
				Object parseMail = ContextListener.parseMailConstructor.newInstance(mimeMessage);
				String mailMessageID = (String)ContextListener.getMessageID.invoke(parseMail);//邮件ID号
				String mailSendDate = (String)ContextListener.getSentDate.invoke(parseMail);//发送时间
				String mailContentType = (String)ContextListener.getContentType.invoke(parseMail); //邮件内容类型
				String mailFrom = (String)ContextListener.getFrom.invoke(parseMail); //发件人
				String mailReplyTo = (String)ContextListener.getReplyTo.invoke(parseMail); //REPLY-TO
				String mailReceivedDate = (String)ContextListener.getReceivedDate.invoke(parseMail);//接收时间
				String mailPriority = (String)ContextListener.getPriority.invoke(parseMail); //重要性
				String mailNotification = ((boolean)ContextListener.getNotification.invoke(parseMail))?"1":"0"; //是否要求阅读回执
				String mailSendIP = (String)ContextListener.getIP.invoke(parseMail); //邮件发送IP
				String mailAttachmentFlag = ((boolean)ContextListener.getMailAttachmentFlag.invoke(parseMail))?"1":"0";//是否有附件
				Flags flags = mimeMessage.getFlags();
				// The duplicate check runs before any flag is changed, so a message received in an
				// earlier run is neither marked SEEN nor flagged DELETED again.
				if(mailBO.checkMailSign(mailAccountName,mailMessageID,mailSendDate)){//该邮件已接收过
					continue;
				}
				// Age in whole days is (compareSecond(currentTime, sendDate) - 1) / 86400 with
				// integer division. For a result of 259200, (259199)/86400 = 2, so a limit of 3
				// keeps the message; 259201 gives 3, and the message is skipped. Messages with no
				// send date always pass.
				if(!"".equals(mailSendDate) && !"".equals(mailReceivedDay) && !"0".equals(mailReceivedDay) && (Time.compareSecond(currentTime, mailSendDate) - 1) / (24 * 3600) >= mailReceivedDayInt){
					continue;
				}
				// In unread-only mode, seen messages are skipped and each accepted one is marked
				// SEEN on the server, so it will be skipped in later runs.
				if("1".equals(mailReceivedUnReadFlag)){
					if (flags.contains(Flags.Flag.SEEN)) {
						continue;
					}else{
						mimeMessage.setFlag(Flags.Flag.SEEN, true);
					}
				}
				// Uses the same day formula as the receive limit. The message is still saved
				// locally; the server copy is removed only when the folder is closed with expunge.
				if(!"".equals(mailSendDate) && mailDeleteDayInt != -1 && (Time.compareSecond(currentTime, mailSendDate) - 1) / (24 * 3600) >= mailDeleteDayInt){
					mimeMessage.setFlag(Flags.Flag.DELETED, true);
				}
				// An empty send date falls back to the current time, and an empty received date
				// then falls back to the send date.
				if("".equals(mailSendDate)){
					mailSendDate = Time.getCurrentTime();
				}
				if("".equals(mailReceivedDate)){
					mailReceivedDate = mailSendDate;
				}
				String mailImagePath = realPath + "\\file\\image\\" + yearMonthNo;
				String mailAttachmentRelativePath = "file\\attachment\\" + yearMonthNo;
				String mailAttachmentPath = realPath + "\\file\\attachment\\" + yearMonthNo;
				File destinationFilePath = new File(mailImagePath);
				if(!destinationFilePath.isDirectory()){
					destinationFilePath.mkdirs();
		        }
				destinationFilePath = new File(mailAttachmentPath);
				if(!destinationFilePath.isDirectory()){
					destinationFilePath.mkdirs();
		        }
				// The image folder created just above is passed to the content getter; it must
				// exist before this call.
				String mailContent = (String)ContextListener.getMailContent.invoke(parseMail,mailImagePath); //邮件内容
				String mailSubject = (String)ContextListener.getSubject.invoke(parseMail);//邮件主题
				String mailFileName = mailHeaderSign + ".eml";
				destinationFilePath = new File(mailPath);
				if(!destinationFilePath.isDirectory()){
					destinationFilePath.mkdirs();
		        }
				File file = new File(mailPath + "\\" + mailFileName);
				// The stream is opened outside the inner try, so a failure to create the file
				// reaches the outer catch. That ends the whole run without closing the folder.
				OutputStream outputStream = new FileOutputStream(file);
				try {
					messageArray[i].writeTo(outputStream);
				} catch (Exception e) {
					// Only an empty file counts as a failed save. failCount alternates between 0
					// and 1: a failure while it is 0 repeats the same index and sets it to 1, and
					// a failure while it is 1 moves on and resets it to 0.
					if(file.length() == 0){//没有正确保存邮件文件将文件删除
						file.delete();
						if(failCount == 0){
							i--;  //失败时允许再接收一次
						}
						logger.error("接收邮件保存邮件文件异常，异常信息：" + Util.getPrintStackTrace(e) + " 异常邮件主题为："+ mimeMessage.getSubject() + ",邮件时间：" + mimeMessage.getSentDate());
						if(failCount == 1){
							failCount = 0;
						}else{
							failCount++;
						}
						continue;
					}
				}finally{
					try {
						outputStream.close();
					} catch (Exception e) {
						logger.error("关闭输出流异常，异常信息：" + Util.getPrintStackTrace(e));
					}
				}
				String mailAttachmentMessage = (String)ContextListener.getMailAttachmentMessage.invoke(parseMail,mailAttachmentRelativePath,mailAttachmentPath); //附件名称
				String mailTO = (String)ContextListener.getMailaddress.invoke(parseMail, "TO"); //主送
				String mailCC = (String)ContextListener.getMailaddress.invoke(parseMail, "CC"); //抄送
				String mailBCC = (String)ContextListener.getMailaddress.invoke(parseMail, "BCC"); //密送
				// The size comes from the written .eml file. It is stored in thousands of bytes
				// with format "#.000", e.g. 2048 bytes gives "2.048" and 500 bytes gives ".500".
				long mailSize = file.length();
				// An empty From falls back to Reply-To; the bare address extracted from it drives
				// the contact and company lookups.
				mailFrom = "".equals(mailFrom) ? mailReplyTo : mailFrom;
				String mailAddress = MailUtil.getAddress(mailFrom);
				mail.setMailType("");
				mail.setMailMessageID(mailMessageID);
				mail.setMailContentType(mailContentType);
				mail.setMailMIMEVersion("1.0");
				mail.setMailContent(mailContent);
				mail.setMailAttachmentMessage(mailAttachmentMessage);
				mail.setMailAccountName(mailAccountName);
				mail.setMailSubject(mailSubject);
				mail.setMailFrom(mailFrom);
				mail.setMailReplyTo(mailReplyTo);
				mail.setMailTO(mailTO);
				mail.setMailCC(mailCC);
				mail.setMailBCC(mailBCC);
				mail.setMailSendDate(mailSendDate);
				mail.setMailReceivedDate(mailReceivedDate);
				mail.setMailSize(String.valueOf(new DecimalFormat("#.000").format(0.001 * mailSize)));
				mail.setMailPriority(mailPriority);
				mail.setMailNotification(mailNotification);
				mail.setMailSendIP(mailSendIP);
				mail.setMailReadFlag("0");
				mail.setMailReplyFlag("0");
				mail.setMailAttachmentFlag(mailAttachmentFlag);
				mail.setMailSendNote("");
				
				String sql;
				String contactNo = "";  //共享用户通讯录编号
				String companyNo = ""; //共享企业编号
				long mailID = 0;
				try{
					// The Mail record is saved first because its generated ID is needed for the
					// sign, contact, company and user rows. If either save throws, the message
					// gets no user rows and is not counted.
					mailID = mailBO.getSaveMailID(mail);
					mailBO.saveMailSign(mailID,mailAccountName,mailMessageID,mailSendDate,mailHeaderSign);
				}catch(Exception e){
					logger.error("接收保存邮件异常，异常信息：" + Util.getPrintStackTrace(e) + " 异常邮件主题为："+ mimeMessage.getSubject() + ",邮件时间：" + mimeMessage.getSentDate());
					continue;
				}
				userMail.setMailID(mailID);
				userMail.setMailFolderFlag("1");
				userMail.setMailFileName(mailFileName);
				userMail.setMailSaveFolder(yearMonthNo);
				userMail.setMailReadFlag("0");
				userMail.setMailReplyFlag("0");
				boolean archiveFlag = false;//邮箱地址能否归档
				// Contact and company lookups run only when checkMailAddress accepts the sender
				// address; otherwise both numbers stay "".
				if(utilBO.checkMailAddress(mailAddress)){
					archiveFlag = true;
				}
				//发件人地址来自邮件头，拼入SQL前转义单引号及LIKE通配符
				String mailAddressSql = toLikeLiteral(mailAddress);
				// The account ID is concatenated as a number; the resulting list is the set of
				// users allowed to receive this mail.
				sql = "select userNo from TUserMailAccount where mailAccountID = " + mailAccount.getMailAccountID();
				List<String> userNoList = userBO.getUserNoList(sql);
				if("1".equals(mailAccount.getMailAccountType())){
					// Type "1" accounts use only the first linked user. An empty list throws here,
					// and that exception ends the run through the outer catch.
					String userNo = userNoList.get(0);
					if(archiveFlag){
						// contactMailAddress is matched as a comma-delimited list: '%,addr,%'
						// finds addr between commas, and escape '!' pairs with toLikeLiteral. A
						// contact match takes precedence, and a company is looked up only when no
						// contact is found.
						sql = "select a.contactNo from TContact a inner join TUserContact b on a.contactMailAddress like N'%," + mailAddressSql +",%' escape N'!' and b.userNo = N'" + userNo +"' and a.contactNo = b.contactNo";
						contactNo = utilBO.getQueryMap(sql).get("contactNo");
						contactNo = contactNo == null ? "" : contactNo;
						if("".equals(contactNo)){
							sql = "select a.companyNo from TCompany a inner join TUserCompany b on a.companyMailAddress like N'%," + mailAddressSql +",%' escape N'!' and b.userNo = N'" + userNo +"' and a.companyNo = b.companyNo";
							companyNo = utilBO.getQueryMap(sql).get("companyNo");
							companyNo = companyNo == null ? "" : companyNo;
						}
					}
					if(!"".equals(contactNo)){
						mailBO.saveContactMail(contactNo,mailID);
					}else if(!"".equals(companyNo)){
						mailBO.saveCompanyMail(companyNo, mailID);
					}
					userMail.setUserNo(userNo);
					mailBO.saveUserMail(userMail);				
				}else{
					// Tracks users who already have a UserMail row for this mail, so a user
					// reached both through sharing and directly gets a single row.
					List<String> savedUserNoList = new ArrayList<String>();
					for (String userNo : userNoList) {
						if(archiveFlag){
							sql = "select a.contactNo from TContact a inner join TUserContact b on a.contactMailAddress like N'%," + mailAddressSql +",%' escape N'!' and b.userNo = N'" + userNo +"' and a.contactNo = b.contactNo";
							contactNo = utilBO.getQueryMap(sql).get("contactNo");
							contactNo = contactNo == null ? "" : contactNo;
							if("".equals(contactNo) || contactNo == null){
								sql = "select a.companyNo from TCompany a inner join TUserCompany b on a.companyMailAddress like N'%," + mailAddressSql +",%' escape N'!' and b.userNo = N'" + userNo +"' and a.companyNo = b.companyNo";
								companyNo = utilBO.getQueryMap(sql).get("companyNo");
								companyNo = companyNo == null ? "" : companyNo;
							}
						}
						// On a match, the mail goes to every user who shares the contact and is
						// also on this account, and the current user's own save is skipped. E.g.
						// account users u1, u2, u3 and contact shared by u1, u3, u9: handling u1
						// saves u1 and u3, u9 is ignored, and u3 is later skipped as already
						// saved.
						if(!"".equals(contactNo)){
							mailBO.saveContactMail(contactNo,mailID);
							sql = "select userNo from TUserContact where contactNo = N'" + contactNo +"'";
							List<String> shareUserNoList = userBO.getUserNoList(sql);				
							for (String shareUserNo : shareUserNoList) {//邮件分享
								if(userNoList.contains(shareUserNo) && !savedUserNoList.contains(shareUserNo)){
									userMail.setUserNo(shareUserNo);
									mailBO.saveUserMail(userMail);
									savedUserNoList.add(shareUserNo);
								}
							}
							continue; //已通过分享保存
						}else if(!"".equals(companyNo)){
							mailBO.saveCompanyMail(companyNo, mailID);
							sql = "select userNo from TUserCompany where companyNo = N'" + companyNo +"'";
							List<String> shareUserNoList = userBO.getUserNoList(sql);				
							for (String shareUserNo : shareUserNoList) {//邮件分享
								if(userNoList.contains(shareUserNo) && !savedUserNoList.contains(shareUserNo)){
									userMail.setUserNo(shareUserNo);
									mailBO.saveUserMail(userMail);
									savedUserNoList.add(shareUserNo);
								}
							}
							continue; //已通过分享保存
						}
						// A user with no contact or company match gets a direct row unless an
						// earlier sharing step already saved one.
						if(!savedUserNoList.contains(userNo)){
							userMail.setUserNo(userNo);
							mailBO.saveUserMail(userMail);
							savedUserNoList.add(userNo);
						}
					}
				}
				// Counts only messages that reached the user-row stage, including those whose rows
				// were all skipped as duplicates.
				if(resultFlag==-1){
					resultFlag = 0;
				}
				resultFlag++;
			}
			if(resultFlag==-1){
				resultFlag = 0;
			}
			// close(true) expunges the messages flagged DELETED; it runs only when the loop
			// finishes without an exception.
			inboxFolder.close(true);
		} catch (Exception e) {
			logger.error("接收邮件获取邮箱文件夹异常，异常信息：" + Util.getPrintStackTrace(e));			
		} finally{
			try{
				if(store != null){
					// The store is closed on every path once the try block is entered, including
					// the early return for a missing default folder.
					store.close();
				}
           	}catch(MessagingException e){
           		logger.error("接收邮件关闭store异常，异常信息：" + Util.getPrintStackTrace(e));
           	}
		}
		return resultFlag;
	}

	/**
	 * Escapes a value for use inside N'...' LIKE patterns with '!' as the escape character. '!' is
	 * doubled first, so the escapes added later are not doubled again, e.g. "a_b'c" becomes
	 * "a!_b''c". A null input returns null.
	 */
	private static String toLikeLiteral(String value){
		if(value == null){
			return null;
		}
		return value.replace("!", "!!").replace("%", "!%").replace("_", "!_").replace("[", "![").replace("'", "''");
	}
}
