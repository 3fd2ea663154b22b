/*
 * Receives mail for a batch of one user's accounts and spaces out consecutive connections to the
 * same POP3 host. run claims accounts whose receive switch is "1" and whose record is idle ("0"),
 * doing the state check and the preparing write under a lock on this class. It arranges the
 * claimed accounts in a host-by-position grid and walks it so that hosts alternate. For each
 * account it marks the record receiving, receives only if the network was up at start, writes the
 * result to the user's tip and sets the record back to idle.
 */
package com.valnoza.thread;

import com.valnoza.action.UserAction;
import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountReceive;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;
import com.valnoza.bean.Tip;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.bointerface.MailAccountReceiveBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.mail.ReceiveMail;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 接收邮件线程
 * 
 */
public final class MailReceiveThread extends Thread
{
	/**
	 * The logger is named after UserAction's class, not this one.
	 */
	private Logger logger = Logger.getLogger(UserAction.class.getName());
	private TipBOInterface tipBO = (TipBOInterface)Spring.get("tipBO");
	private MailAccountBOInterface mailAccountBO = (MailAccountBOInterface)Spring.get("mailAccountBO");
	private MailAccountReceiveBOInterface mailAccountReceiveBO = (MailAccountReceiveBOInterface)Spring.get("mailAccountReceiveBO");
	private String userNo = "";
	private String userName = "";
	private long[] mailAccountIDArray = null;
	
	/**
	 * userName is used only to build the receive record's object label, e.g. "name[no]".
	 */
	public MailReceiveThread(long[] mailAccountIDArray,String userNo,String userName)
	{
		this.mailAccountIDArray = mailAccountIDArray;
		this.userNo = userNo;
		this.userName = userName;
	}
	
	public void run()
	{
		// Kept across accounts, but it is read only right after receive assigns it.
		int resultFlag = 0;
		boolean netConnectStateFlag = Util.getNetConnectStateFlag();
		List<Long> mailAccountIDList = new ArrayList<Long>();
		MailAccountReceive mailAccountReceive = new MailAccountReceive();
		String mailAccountReceiveObject = userName + "[" + userNo + "]";
		String mailAccountReceiveLog = "邮件准备接收中……";
		mailAccountReceive.setMailAccountReceiveState("2");
		mailAccountReceive.setMailAccountReceiveType("1");
		mailAccountReceive.setMailAccountReceiveObject(mailAccountReceiveObject);
		mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);
		MailAccountState mailAccountState = null;
		for(int i = 0; i < mailAccountIDArray.length; i++)
		{
			long mailAccountID = mailAccountIDArray[i];
			mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
			String mailAccountReceiveFunctionFlag = mailAccountState.getMailAccountReceiveFunctionFlag();
			//判断该邮箱账户的收取邮件功能开关是否打开
			synchronized(MailReceiveThread.class)
			{
			String mailAccountReceiveState = mailAccountReceiveBO.getMailAccountReceiveState(mailAccountID);
			//判断该邮箱账户是否正在处于接收状态
			if("0".equals(mailAccountReceiveState) && "1".equals(mailAccountReceiveFunctionFlag))
			{
				//设置邮箱账户的收取邮件状态为准备接收状态
				String mailAccountReceiveTime = Time.getCurrentTime();
				mailAccountReceive.setMailAccountID(mailAccountIDArray[i]);
				mailAccountReceive.setMailAccountReceiveTime(mailAccountReceiveTime);
				mailAccountReceiveBO.update(mailAccountReceive);
				mailAccountIDList.add(mailAccountIDArray[i]);
			}
			}
		}
		List<MailAccount> mailAccountList = new ArrayList<MailAccount>();
		Set<String> pop3HostSet = new HashSet<String>();
		for(int i = 0; i < mailAccountIDList.size(); i++)
		{
			long mailAccountID = mailAccountIDList.get(i);
			MailAccount mailAccount = mailAccountBO.getMailAccount(mailAccountID);
			// Grouping is by POP3 host, and every claimed account goes into the list in claim
			// order.
			String pop3Host = mailAccount.getPop3Host();
			pop3HostSet.add(pop3Host);
			mailAccountList.add(mailAccount);
		}
		// One row per distinct host, as wide as the whole list. With hosts h1, h1, h2 for a, b, c,
		// the rows are [a, b, null] and [c, null, null], in HashSet order.
		MailAccount[][] mailAccountArray = new MailAccount[pop3HostSet.size()][mailAccountList.size()];
		int m = 0;
		for(String pop3Host : pop3HostSet)
		{
			int n = 0;
			for(int j = 0; j < mailAccountList.size(); j++)
			{
				MailAccount mailAccount = mailAccountList.get(j);
				if(pop3Host.equals(mailAccount.getPop3Host()))
				{
					mailAccountArray[m][n] = mailAccount;
					n++;
				}
			}
			m++;
		}
		String pop3Host = "";
		int sameMailAccountTypeCount = 0;
		Tip tip = tipBO.getTip(userNo);
		// Column-major walk: the first account of each host runs before any second one, so the
		// example runs a, c, b or c, a, b.
		for(int i = 0; i < mailAccountList.size(); i++)
		{
			for(int j = 0; j < mailAccountArray.length; j++)
			{
				MailAccount mailAccount = mailAccountArray[j][i];
				if(mailAccount != null)
				{
					long mailAccountID = mailAccount.getMailAccountID();
					String mailAccountName = mailAccount.getMailAccountName();
					mailAccountReceiveLog = "邮件正在接收中……";
					String mailAccountReceiveTime = Time.getCurrentTime();
					mailAccountReceive.setMailAccountReceiveState("1");
					mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);
					mailAccountReceive.setMailAccountID(mailAccount.getMailAccountID());
					mailAccountReceive.setMailAccountReceiveTime(mailAccountReceiveTime);
					mailAccountReceiveBO.update(mailAccountReceive);
					// The same host as the previous account means a 30 s wait and a higher count,
					// and a new host resets the count. Starting from "", the first account counts
					// as a change unless its host is empty.
					if(pop3Host.equals(mailAccount.getPop3Host()))
					{
						try
						{
							Thread.sleep(30000);
							sameMailAccountTypeCount++;
						}
						catch (InterruptedException e)
						{
							logger.error("接收邮件异常，异常信息：" + Util.getPrintStackTrace(e));
						}
					}
					else
					{
						pop3Host = mailAccount.getPop3Host();
						sameMailAccountTypeCount = 0;
					}
					String tipMessage = tip.getTipMessage();
					String currentTime = Time.getCurrentTime();
					// If the network was down at start, receive is skipped and a network-failure
					// tip and log are written. The account's flags are then left untouched.
					if(netConnectStateFlag)
					{
						resultFlag = ReceiveMail.receive(mailAccount);
					}
					else
					{
						tipMessage += "[" + currentTime + "]：" + "邮箱帐户(" + mailAccountName + ")手动接收失败，原因可能：网络连接异常，请确保网络正常后再试。<hr/>";
						mailAccountReceiveLog = "接收失败-[" + currentTime + "]";
					}
					if(netConnectStateFlag)
					{
						if(resultFlag == -1)
						{
							tipMessage += "[" + currentTime + "]：" + "邮箱帐户(" + mailAccountName + ")手动接收失败，原因可能：1.您邮箱帐户设置不正确；2.邮箱POP3服务器未开启或不可用;3.网络异常。更多原因请查看帮助。<hr/>";
							mailAccountReceiveLog = "接收失败-[" + currentTime + "]";
						}
						else
						{
							tipMessage += "[" + currentTime + "]：" + "邮箱帐户(" + mailAccountName + ")手动接收完成，本次共接收邮件" + resultFlag + "封，请查看是否有属于您的新邮件。<hr/>";
							mailAccountReceiveLog = "接收成功-[" + currentTime + "]";
						}
						// After a failure the received-test flag, receive switch and receive state
						// become "0"; login state is "1" if the send test flag is "1" or receiving
						// worked.
						String mailAccountTestReceivedFlag = "1";
						if(resultFlag == -1)
						{
							mailAccountTestReceivedFlag = "0";
						}
						mailAccountBO.updateMailAccountTestReceivedFlag(mailAccountID, mailAccountTestReceivedFlag);
						mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
						MailAccountTest mailAccountTest = mailAccountBO.getMailAccountTest(mailAccountID);
						String mailAccountLoginState = "0";
						String mailAccountSendFunctionState = "0";
						String mailAccountReceiveFunctionFlag = "1";
						String mailAccountReceiveFunctionState = "1";
						String mailAccountTestSendFlag = mailAccountTest.getMailAccountTestSendFlag();
						if("1".equals(mailAccountTestSendFlag))
						{
							mailAccountSendFunctionState = "1";
						}
						if(resultFlag == -1)
						{
							mailAccountReceiveFunctionFlag = "0";
							mailAccountReceiveFunctionState = "0";
						}
						if("1".equals(mailAccountSendFunctionState) || "1".equals(mailAccountReceiveFunctionState))
						{
							mailAccountLoginState = "1";
						}
						mailAccountState.setMailAccountLoginState(mailAccountLoginState);
						mailAccountState.setMailAccountReceiveFunctionFlag(mailAccountReceiveFunctionFlag);
						mailAccountState.setMailAccountReceiveFunctionState(mailAccountReceiveFunctionState);
						mailAccountBO.updateMailAccountState(mailAccountState);
					}
					// The tip is saved per account, then the record goes back to "0" with the
					// final log, which makes the account claimable again.
					tip.setTipMessage(tipMessage);
					tipBO.update(tip);
					mailAccountReceive.setMailAccountReceiveState("0");
					mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);
					mailAccountReceiveBO.update(mailAccountReceive);
					try
					{
						// The tenth login in a row to one host brings the count to 9, which adds a
						// 60 s pause and restarts the count.
						if(sameMailAccountTypeCount == 9)
						{
							Thread.sleep(60000);
							sameMailAccountTypeCount = 0;
						}
					}
					catch(InterruptedException e)
					{
						logger.error("接收邮件异常，异常信息：" + Util.getPrintStackTrace(e));	
					}
				}
			}
		}
		// The thread sets its own interrupt flag as run ends whenever it is alive or not yet
		// interrupted.
		if(isAlive() || !isInterrupted())
		{
			interrupt();
		}
	}
}
