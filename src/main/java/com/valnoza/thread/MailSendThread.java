/*
 * Sends one stored mail on its own thread and records the outcome in the mail, account state and
 * user tip records. The constructor captures the mail, its file, the sending account, the user
 * number and a proxy flag. When that flag is "1", run builds an ordered proxy list with the user's
 * default proxy first. It flattens the account into a string map and passes everything to the
 * reflective ContextListener.send method. Whatever the send yields, the finally block picks a
 * folder flag and note, appends an HTML line to the tip message, recomputes the account's online
 * state and sets the mail's send flag to "1".
 */
package com.valnoza.thread;

import com.valnoza.bean.Mail;
import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;
import com.valnoza.bean.Proxy;
import com.valnoza.bean.Tip;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.bointerface.MailBOInterface;
import com.valnoza.bointerface.ProxyBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.listener.ContextListener;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 *	邮件发送线程
 */
public final class MailSendThread extends Thread {
	private Logger logger = Logger.getLogger(MailSendThread.class.getName());

	/**
	 * These business objects are fetched by bean name through Spring.get when each thread object
	 * is constructed, so those names must resolve before a MailSendThread is created.
	 */
	private MailAccountBOInterface mailAccountBO = (MailAccountBOInterface)Spring.get("mailAccountBO");
	private MailBOInterface mailBO = (MailBOInterface)Spring.get("mailBO");
	private TipBOInterface tipBO = (TipBOInterface)Spring.get("tipBO");
	private ProxyBOInterface proxyBO = (ProxyBOInterface)Spring.get("proxyBO");

	private Mail mail = null;
	private File mailFile = null;
	private MailAccount mailAccount = null;
	private Map<String,String> mailAccountMap = null;
	private List<Map<String,String>> proxyMapList = null;
	private String userNo = "";
	/**
	 * Copied from the mail in the constructor, so a null mail fails at construction rather than
	 * inside run.
	 */
	private long mailID = 0l;
	private String proxySendFlag = "";
	/**
	 * Stays null when the reflective send throws, which is why the last log line checks for null.
	 */
	private Map<String,String> resultMap = null;
	/**
	 *	初始化构造
	 *	@param mail
	 *	@param mailFile
	 *	@param mailAccount
	 *	@param userNo
	 *	@param proxySendFlag
	 */
	public MailSendThread(Mail mail,File mailFile,MailAccount mailAccount,String userNo,String proxySendFlag){
		this.mail = mail;
		this.mailFile = mailFile;
		this.mailAccount = mailAccount;
		this.userNo = userNo;
		this.mailID = mail.getMailID();
		this.proxySendFlag = proxySendFlag;
	}
	
	/**
	 *	线程执行：发送邮件并更新邮件及账户状态
	 */
	public void run(){
		// Sampled once before sending; when false, the mail is reported as a network failure even
		// if the sender returned "1", although the account's send state still follows resultFlag.
		boolean netConnectStateFlag = Util.getNetConnectStateFlag();
		// Defaults to "0" so that a caught exception, or a result map without "resultFlag", ends
		// in the failure branch.
		String resultFlag = "0";
		// Holds "2" for the write at the start of the try block and is changed to "1" only in the
		// finally block.
		String mailSendFlag = "2";
		String tipMessage = "";
		String mailSendNote = "";
		String mailFolderFlag = "";
		proxyMapList = new ArrayList<Map<String,String>>();
		if("1".equals(proxySendFlag)){
			// An ID above zero counts as a real default proxy and is added before any other proxy,
			// so it is tried first.
			long proxyID = proxyBO.getUserDefaultProxyID(userNo);
			Proxy proxy = null;
			String proxyServer = "";
			String proxyPort = "";
			Map proxyMap = new HashMap();
			if(proxyID>0){
				proxy = proxyBO.getProxy(proxyID);
				proxyServer = proxy.getProxyServer();
				proxyPort = proxy.getProxyPort();
				proxyMap.put("proxyServer",proxyServer);
				proxyMap.put("proxyPort",proxyPort);
				proxyMapList.add(proxyMap);
			}
			//单引号转义后再拼入SQL
			String safeUserNo = userNo == null ? null : userNo.replace("'", "''");
			// The first query keeps proxies linked to this user whose state is enabled and
			// connected; if none qualify, the second query drops the connected condition and
			// accepts any enabled proxy of the user.
			String sql = new StringBuilder()
				.append("select a.proxyID,a.proxyType,a.proxyServer,a.proxyPort,a.proxyUser,a.proxyPassword,")
				.append("a.proxyMemo from TProxy a,TProxyState b,TUserProxy c where a.proxyID = b.proxyID and ")
				.append("b.proxyFlag = '1' and b.proxyConnectionState = '1' and a.proxyID = c.proxyID and c.userNo = N'")
				.append(safeUserNo).append("'").toString();
			List<Proxy> proxyList = proxyBO.getProxyList(sql);
			if(proxyList.size()==0){
				sql = new StringBuilder()
					.append("select a.proxyID,a.proxyType,a.proxyServer,a.proxyPort,a.proxyUser,a.proxyPassword,")
					.append("a.proxyMemo from TProxy a,TProxyState b,TUserProxy c where a.proxyID = b.proxyID and ")
					.append("b.proxyFlag = '1' and a.proxyID = c.proxyID and c.userNo = N'")
					.append(safeUserNo).append("'").toString();
				proxyList = proxyBO.getProxyList(sql);
			}
			for(int i=0;i<proxyList.size();i++){
				proxy = proxyList.get(i);
				// Skips the default proxy already added; for example, default 5 and query results
				// 3, 5, 7 give the order 5, 3, 7.
				if(proxy.getProxyID()!=proxyID){
					proxyServer = proxy.getProxyServer();
					proxyPort = proxy.getProxyPort();
					proxyMap = new HashMap();
					proxyMap.put("proxyServer",proxyServer);
					proxyMap.put("proxyPort",proxyPort);
					proxyMapList.add(proxyMap);
				}
			}
		}
		// The sender receives the account only as this string map, so the numeric account ID is
		// converted with String.valueOf.
		mailAccountMap = new HashMap<String,String>();
		mailAccountMap.put("mailAccountID",String.valueOf(mailAccount.getMailAccountID()));
		mailAccountMap.put("mailAccountName",mailAccount.getMailAccountName());
		mailAccountMap.put("mailAccountType",mailAccount.getMailAccountType());
		mailAccountMap.put("mailFormAddress",mailAccount.getMailFormAddress());
		mailAccountMap.put("mailFormPersonal",mailAccount.getMailFormPersonal());
		mailAccountMap.put("mailReplyToAddress",mailAccount.getMailReplyToAddress());
		mailAccountMap.put("mailReplyToPersonal",mailAccount.getMailReplyToPersonal());
		mailAccountMap.put("mailUserName",mailAccount.getMailUserName());
		mailAccountMap.put("mailPassword",mailAccount.getMailPassword());
		mailAccountMap.put("smtpHost",mailAccount.getSmtpHost());
		mailAccountMap.put("smtpPort",mailAccount.getSmtpPort());
		mailAccountMap.put("pop3Host",mailAccount.getPop3Host());
		mailAccountMap.put("pop3Port",mailAccount.getPop3Port());
		mailAccountMap.put("imapHost",mailAccount.getImapHost());
		mailAccountMap.put("imapPort",mailAccount.getImapPort());
		mailAccountMap.put("mailAuth",mailAccount.getMailAuth());
		mailAccountMap.put("smtpHostSSL",mailAccount.getSmtpHostSSL());
		mailAccountMap.put("pop3HostSSL",mailAccount.getPop3HostSSL());
		mailAccountMap.put("smtpHostTLS",mailAccount.getSmtpHostTLS());
		mailAccountMap.put("pop3HostTLS",mailAccount.getPop3HostTLS());
		mailAccountMap.put("connectionTimeout",mailAccount.getConnectionTimeout());
		mailAccountMap.put("mailReceivedDay",mailAccount.getMailReceivedDay());
		mailAccountMap.put("mailDeleteDay",mailAccount.getMailDeleteDay());
		mailAccountMap.put("mailAccountMemo",mailAccount.getMailAccountMemo());
		try{
			//置邮件发送标记为发送中
			mailBO.updateMailSendFlag(mailID,mailSendFlag);

			// Method.invoke calls the configured send method on ContextListener.sendMail; only the
			// two reflection exceptions are caught, so any other runtime exception still runs the
			// finally block and then leaves run.
			resultMap = (Map<String,String>)ContextListener.send.invoke(ContextListener.sendMail,mailFile,mailAccountMap,proxyMapList,proxySendFlag);
			resultFlag = resultMap.get("resultFlag");
		}catch(IllegalAccessException e){
			logger.error("发送邮件异常，异常信息："+Util.getPrintStackTrace(e));
		}catch(InvocationTargetException e){
			logger.error("发送邮件异常，异常信息："+Util.getPrintStackTrace(e));
		}finally{
			String currentTime = Time.getCurrentTime();
			Tip tip = tipBO.getTip(userNo);
			tipMessage = tip.getTipMessage();
			// Three outcomes: no network keeps the mail in folder "2" with a network hint; a "1"
			// result moves it to folder "3"; anything else keeps folder "2" with a settings hint.
			if(netConnectStateFlag==false){
				mailFolderFlag = "2";
				tipMessage += new StringBuilder()
					.append("[").append(currentTime).append("]：")
					.append("主题为:<b>").append(mail.getMailSubject()).append("</b>的邮件发送失败！")
					.append("已保存至“发件箱”，请检查网络连接正常后再发送。<hr/>").toString();
				mailSendNote = new StringBuilder()
					.append("发送失败-").append("[").append(Time.getCurrentTime()).append("]")
					.toString();
			}else if("1".equals(resultFlag)){
				mailFolderFlag = "3";
				tipMessage += new StringBuilder()
					.append("[").append(currentTime).append("]：")
					.append("主题为:<b>").append(mail.getMailSubject()).append("</b>的邮件发送成功！")
					.append("已保存至“已发箱”。<hr/>").toString();
				mailSendNote = new StringBuilder()
					.append("发送成功-").append("[").append(Time.getCurrentTime()).append("]")
					.toString();
				// Only the success branch writes the folder flag, so failed mails keep their
				// current folder value.
				mailBO.updateMailFolderFlag(userNo,mailID,mailFolderFlag);
			}else{
				mailFolderFlag = "2";
				tipMessage += new StringBuilder()
					.append("[").append(currentTime).append("]：")
					.append("主题为:<b>").append(mail.getMailSubject()).append("</b>的邮件发送失败！")
					.append("已保存至“发件箱”，请检查邮箱设置无误后再发送。<hr/>").toString();
				mailSendNote = new StringBuilder()
					.append("发送失败-").append("[").append(Time.getCurrentTime()).append("]")
					.toString();
			}
			// Marks sending as finished for both success and failure; it is written last, after
			// the note, tip and account state.
			mailSendFlag = "1";
			//以下更新账户发送、接收功能状态
			long mailAccountID = mailAccount.getMailAccountID();
			String mailAccountSendFunctionState = "0";
			if("1".equals(resultFlag)){
				mailAccountSendFunctionState = "1";//1为发送功能可用
			}
			MailAccountState mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
			MailAccountTest mailAccountTest = mailAccountBO.getMailAccountTest(mailAccountID);
			String mailAccountLoginState = "0";//默认为下线状态
			String mailAccountReceiveFunctionState = "0";
			String mailAccountTestReceivedFlag = mailAccountTest.getMailAccountTestReceivedFlag();
			if("1".equals(mailAccountTestReceivedFlag)){
				mailAccountReceiveFunctionState = "1";//1为接收功能可用
			}
			// The account counts as online if either direction works; for example, a failed send
			// ("0") with a test received flag of "1" still gives login state "1".
			if("1".equals(mailAccountSendFunctionState)||"1".equals(mailAccountReceiveFunctionState)){
				mailAccountLoginState = "1";//只要“发”或“收”其中之一功能可用，则认为登录状态正常，为在线状态
			}
			// The receive state only feeds the login decision; it is not set on the state object.
			mailAccountState.setMailAccountLoginState(mailAccountLoginState);
			mailAccountState.setMailAccountSendFunctionState(mailAccountSendFunctionState);
			mailAccountBO.updateMailAccountState(mailAccountState);
				
			// The new entry was appended to the tip text read at the start of the finally block,
			// so earlier messages are kept.
			tip.setTipMessage(tipMessage);			
			tipBO.update(tip);
			mailBO.updateMailSendNote(mailID,mailSendNote);
			mailBO.updateMailSendFlag(mailID,mailSendFlag);
		}
		
		// While run executes on this thread the thread is alive, so it sets its own interrupt
		// status before the final log.
		if(this.isAlive()||!this.isInterrupted()){
			this.interrupt();
		}
		
		// Logged at error level for every outcome; prints null when no result map was returned.
		logger.error("SendMail message:"+(resultMap == null ? null : resultMap.get("msg")));
	}
}
