/*
 * Timer task that receives mail for every account whose receive record is idle ("0") and whose
 * receive function flag is "1". It loads those accounts and timestamps them, groups them by mail
 * domain, then visits them domain by domain in turn. A 30 second pause applies when two
 * consecutive accounts share a domain, and an extra 60 second pause after nine such repeats. For
 * each account it marks the record busy, receives when the network is up and users are linked,
 * appends a result tip for each linked user, updates test and state flags, then sets the record
 * back to idle. One MailAccountReceive object carries every record update.
 */
package com.valnoza.task;

import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountReceive;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;
import com.valnoza.bean.Tip;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.bointerface.MailAccountReceiveBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.mail.ReceiveMail;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public final class ReceiveMailTask extends TimerTask {
	private static Logger logger = Logger.getLogger(ReceiveMailTask.class.getName());

	/**
	 * The user BO is static and shared by all instances; the other BOs are looked up from Spring
	 * when each task is constructed.
	 */
	private static UserBOInterface userBO = (UserBOInterface) Spring.get("userBO");
	private TipBOInterface tipBO = (TipBOInterface) Spring.get("tipBO");
	private MailAccountBOInterface mailAccountBO = (MailAccountBOInterface) Spring.get("mailAccountBO");
	private MailAccountReceiveBOInterface mailAccountReceiveBO = (MailAccountReceiveBOInterface) Spring.get("mailAccountReceiveBO");

	private List<MailAccount> mailAccountList = null;
	/**
	 * Minutes to sleep after a run; "0" means no sleep, and a non-numeric value throws
	 * NumberFormatException at the end of run.
	 */
	private String mailFixedRateReceive = "0";

	public ReceiveMailTask() {

	}

	public ReceiveMailTask(String mailFixedRateReceive) {
		this.mailFixedRateReceive = mailFixedRateReceive;
	}

	@Override
	public void run() {
		logger.info("进入自动接收邮件……");

		int resultFlag = 0;
		// Network state is read once per run and applies to every account in it.
		boolean netConnectStateFlag = Util.getNetConnectStateFlag();

		// This single object is reused for every update below, so each write carries the object
		// and type set here plus whatever account id, state, time and log were last set.
		MailAccountReceive mailAccountReceive = new MailAccountReceive();

		// 准备接收记录
		String mailAccountReceiveObject = "系统";
		String mailAccountReceiveLog = "邮件准备接收中……";
		String mailAccountReceiveState = "2";
		String mailAccountReceiveType = "0";

		// 存储进持久层
		mailAccountReceive.setMailAccountReceiveState(mailAccountReceiveState);
		mailAccountReceive.setMailAccountReceiveType(mailAccountReceiveType);
		mailAccountReceive.setMailAccountReceiveObject(mailAccountReceiveObject);
		mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);

		// Only accounts that are idle and have the receive function enabled are selected; both
		// values are fixed literals.
		String sql = "select a.mailAccountID,a.mailAccountName,a.mailAccountType,a.mailFormAddress,a.mailFormPersonal,a.mailReplyToAddress,a.mailReplyToPersonal,a.mailUserName,a.mailPassword,a.smtpHost,a.smtpPort,a.pop3Host,a.pop3Port,a.imapHost,a.imapPort,a.mailAuth,a.smtpHostSSL,a.pop3HostSSL,a.smtpHostTLS,a.pop3HostTLS,a.connectionTimeout,a.mailReceivedDay,a.mailDeleteDay,a.imapHostSSL,a.imapHostTLS,a.mailReceivedUnReadFlag from TMailAccount a,TMailAccountReceive b,TMailAccountState c where a.mailAccountID = b.mailAccountID and a.mailAccountID = c.mailAccountID and b.mailAccountReceiveState = '"
			+ "0"
			+ "' and c.mailAccountReceiveFunctionFlag = '"
			+ "1" + "'";

		mailAccountList = mailAccountBO.getMailAccountList(sql);

		MailAccount mailAccount = null;
		MailAccountState mailAccountState = null;
		Set<String> domainSet = new HashSet<String>();
		for (int i = 0; i < mailAccountList.size(); i++) {
			mailAccount = mailAccountList.get(i);
			long mailAccountID = mailAccount.getMailAccountID();
			mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
			String mailAccountReceiveFunctionFlag = mailAccountState
					.getMailAccountReceiveFunctionFlag();
			mailAccountReceiveState = mailAccountReceiveBO
					.getMailAccountReceiveState(mailAccountID);
			// Re-reads the current state and stamps the receive time only on accounts that are
			// still idle and enabled.
			if ("0".equals(mailAccountReceiveState)
					&& "1".equals(mailAccountReceiveFunctionFlag)) {
				String mailAccountReceiveTime = Time.getCurrentTime();
				mailAccountReceive.setMailAccountID(mailAccountID);
				mailAccountReceive
						.setMailAccountReceiveTime(mailAccountReceiveTime);
				mailAccountReceiveBO.update(mailAccountReceive);
			}
			String mailAccountName = mailAccount.getMailAccountName();
			// The domain is the text after the first "@"; a name without "@" gives indexOf -1, so
			// the whole name is used.
			String domain = mailAccountName.substring(mailAccountName.indexOf("@") + 1);
			domainSet.add(domain);
		}
		// 按邮箱域名分组，每行存放同一域名的帐户
		MailAccount[][] mailAccountArray = new MailAccount[domainSet.size()][mailAccountList.size()];
		int m = 0;
		// HashSet iteration order decides the row order, so which domain is served first is not
		// fixed.
		for(String domain : domainSet){
			int n = 0;
			for (int j = 0; j < mailAccountList.size(); j++) {
				mailAccount = mailAccountList.get(j);
				String mailAccountName = mailAccount.getMailAccountName();
				if(domain.equals(mailAccountName.substring(mailAccountName.indexOf("@") + 1))){
					mailAccountArray[m][n] = mailAccount;
					n++;
				}
			}
			m++;
		}
		String domain = "";
		int sameMailAccountTypeCount = 0;
		// Walks column by column, taking the i-th account of every domain before any (i+1)-th:
		// domains A with a1, a2 and B with b1 are visited as a1, b1, a2 (or b1, a1, a2), which
		// puts accounts of different domains next to each other.
		for (int i = 0; i < mailAccountList.size(); i++) {
			for (int j = 0; j < mailAccountArray.length; j++) {
				mailAccount = mailAccountArray[j][i];
				if(mailAccount == null){
					continue;
				}
				long mailAccountID = mailAccount.getMailAccountID();
				String mailAccountName = mailAccount.getMailAccountName();
				mailAccountReceiveLog = "邮件正在接收中……";
				String mailAccountReceiveTime = Time.getCurrentTime();

				// 修改接收状态
				mailAccountReceiveState = "1";

				// 存入持久层
				mailAccountReceive
						.setMailAccountReceiveState(mailAccountReceiveState);
				mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);
				mailAccountReceive.setMailAccountID(mailAccount.getMailAccountID());
				mailAccountReceive.setMailAccountReceiveTime(mailAccountReceiveTime);
				mailAccountReceiveBO.update(mailAccountReceive);
				
				// 同一域名的帐户连续接收时间隔等待
				if(domain.equals(mailAccountName.substring(mailAccountName.indexOf("@") + 1))){
					try {
						Thread.sleep(30000);
						sameMailAccountTypeCount++;
					} catch (InterruptedException e) {
						logger.error("接收邮件任务异常，异常信息：" + Util.getPrintStackTrace(e));
					}
				}else{
					domain = mailAccountName.substring(mailAccountName.indexOf("@") + 1);
					sameMailAccountTypeCount = 0;
				}
				
				sql = "select userNo from TUserMailAccount where mailAccountID = "
						+ mailAccountID;
				List<String> userNoList = userBO.getUserNoList(sql);
				resultFlag = 0;
				// resultFlag stays 0 when offline or when no user is linked; a return of -1 is
				// treated as failure, and any other value is reported as the number of mails
				// received.
				if (netConnectStateFlag && !userNoList.isEmpty()) {
					resultFlag = ReceiveMail.receive(mailAccount);
				}
				// Each linked user's tip grows by one entry ending in <hr/>; with no linked users
				// the log keeps the "receiving" text when the record is written back.
				for (String userNo : userNoList) {
					Tip tip = tipBO.getTip(userNo);
					String tipMessage = tip.getTipMessage();
					String currentTime = Time.getCurrentTime();
					if (!netConnectStateFlag) {
						tipMessage = tipMessage + "["
								+ currentTime + "]："
								+ "邮箱帐户(" + mailAccountName
								+ ")自动接收失败，原因可能：网络连接异常，请确保网络正常后再试。<hr/>";
						mailAccountReceiveLog = "接收失败-["
								+ currentTime + "]";
					}
					if (netConnectStateFlag) {
						if (resultFlag == -1) {
							tipMessage = tipMessage
									+ "["
									+ currentTime
									+ "]："
									+ "邮箱帐户("
									+ mailAccountName
									+ ")自动接收失败，原因可能：1.您邮箱帐户设置不正确；2.邮箱POP3服务器未开启或不可用;3.网络异常。更多原因请查看帮助。<hr/>";
							mailAccountReceiveLog = "接收失败-["
									+ currentTime + "]";
						} else {
							tipMessage = tipMessage + "["
									+ currentTime + "]："
									+ "邮箱帐户(" + mailAccountName
									+ ")自动接收完成，本次共接收邮件"
									+ resultFlag
									+ "封，请查看是否有属于您的新邮件。<hr/>";
							mailAccountReceiveLog = "接收成功-["
									+ currentTime + "]";
						}
					}
					tip.setTipMessage(tipMessage);
					tipBO.update(tip);
				}
				
				if (netConnectStateFlag) {
					String mailAccountTestReceivedFlag = "1";
					// A receive failure clears the tested-received flag; with no linked users,
					// resultFlag 0 counts as success.
					if (resultFlag == -1) {
						mailAccountTestReceivedFlag = "0";
					}
					mailAccountBO.updateMailAccountTestReceivedFlag(
							mailAccountID, mailAccountTestReceivedFlag);

					mailAccountState = mailAccountBO
							.getMailAccountState(mailAccountID);
					MailAccountTest mailAccountTest = mailAccountBO
							.getMailAccountTest(mailAccountID);
					String mailAccountLoginState = "0";
					String mailAccountSendFunctionState = "0";
					String mailAccountReceiveFunctionFlag = "1";
					String mailAccountReceiveFunctionState = "1";
					String mailAccountTestSendFlag = mailAccountTest
							.getMailAccountTestSendFlag();
					if ("1".equals(mailAccountTestSendFlag)) {
						mailAccountSendFunctionState = "1";
					}
					// Failure sets the receive function flag to "0", which keeps the account out
					// of later runs because selection requires "1".
					if (resultFlag == -1) {
						mailAccountReceiveFunctionFlag = "0";
						mailAccountReceiveFunctionState = "0";
					}
					// The account counts as logged in when either its send test passed or its
					// receive succeeded.
					if ("1"
							.equals(mailAccountSendFunctionState)
							|| "1"
									.equals(mailAccountReceiveFunctionState)) {
						mailAccountLoginState = "1";
					}
					mailAccountState
							.setMailAccountLoginState(mailAccountLoginState);
					mailAccountState
							.setMailAccountReceiveFunctionFlag(mailAccountReceiveFunctionFlag);
					mailAccountState
							.setMailAccountReceiveFunctionState(mailAccountReceiveFunctionState);
					mailAccountBO.updateMailAccountState(mailAccountState);
				}

				// 修改状态
				mailAccountReceive
						.setMailAccountReceiveState("0");
				mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);
				mailAccountReceiveBO.update(mailAccountReceive);
				
				try {
					// The counter reaches 9 on the tenth consecutive same-domain account, which
					// then gets an extra 60 second pause before the count restarts.
					if(sameMailAccountTypeCount == 9){
						Thread.sleep(60000);
						sameMailAccountTypeCount = 0;
					}
				} catch (InterruptedException e) {
					logger.error("接收邮件任务异常，异常信息：" + Util.getPrintStackTrace(e));
				}
			}
		}

		if (!"0".equals(mailFixedRateReceive)) {
			try {
				// "5" sleeps 300000 ms; values above 35791 minutes overflow the int product.
				Thread.sleep(Integer.parseInt(mailFixedRateReceive) * 60 * 1000);
			} catch (InterruptedException e) {
				logger.error("接收邮件任务异常，异常信息：" + Util.getPrintStackTrace(e));
			}
		}
		logger.info("邮件自动接收完成……");
	}
}
