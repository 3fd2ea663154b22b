/*
 * Receives mail for a batch of one user's accounts and spaces out consecutive logins to the same
 * mail domain. run first claims each account whose receive switch is "1" and whose receive record
 * is idle ("0"), writing a preparing ("2") record for it. It then groups the claimed accounts into
 * a grid by the text after '@' and walks that grid so that different domains alternate. For each
 * account it marks the record receiving, calls ReceiveMail.receive, appends a result line to the
 * user's tip, refreshes the account flags if the network was up at start, and sets the record back
 * to idle.
 */
package com.valnoza.thread;

import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountReceive;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;
import com.valnoza.bean.Tip;
import com.valnoza.bean.User;
import com.valnoza.bointerface.MailAccountBOInterface;
import com.valnoza.bointerface.MailAccountReceiveBOInterface;
import com.valnoza.bointerface.TipBOInterface;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.common.Spring;
import com.valnoza.mail.ReceiveMail;
import com.valnoza.util.Time;
import com.valnoza.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 按邮箱域名分组接收邮件线程
 */
public final class MailReceiveGroupThread extends Thread
{
	private TipBOInterface tipBO = (TipBOInterface)Spring.get("tipBO");
	private UserBOInterface userBO = (UserBOInterface)Spring.get("userBO");
	private MailAccountBOInterface mailAccountBO = (MailAccountBOInterface)Spring.get("mailAccountBO");
	private MailAccountReceiveBOInterface mailAccountReceiveBO = (MailAccountReceiveBOInterface)Spring.get("mailAccountReceiveBO");
	private String userNo = "";
	/**
	 * run reads this array's length, so it must not be null.
	 */
	private long[] mailAccountIDArray = null;
	
	public MailReceiveGroupThread(long[] mailAccountIDArray,String userNo)
	{
		this.mailAccountIDArray = mailAccountIDArray;
		this.userNo = userNo;
	}
	
	public void run()
	{
		// Read once, so a network change during the long run (30 s and 60 s sleeps) does not
		// change whether account flags are refreshed below.
		boolean netConnectStateFlag = Util.getNetConnectStateFlag();
		List<Long> mailAccountIDList = new ArrayList<Long>();
		// The result is dereferenced at once, so userNo must name an existing user.
		User user = userBO.getUser(userNo);
		String userName = user.getUserName();
		// One record object is reused for every update: type "1" and the label, e.g. "name[no]",
		// are set once, and only ID, time, state and log change per account.
		MailAccountReceive mailAccountReceive = new MailAccountReceive();
		String mailAccountReceiveObject = userName + "[" + userNo + "]";
		String mailAccountReceiveLog = "邮件准备接收中……";
		mailAccountReceive.setMailAccountReceiveState("2");
		mailAccountReceive.setMailAccountReceiveType("1");
		mailAccountReceive.setMailAccountReceiveObject(mailAccountReceiveObject);
		mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);
		MailAccountState mailAccountState = null;
		// Claim phase: accounts that fail either test are skipped without a tip or log entry.
		for(int i = 0; i < mailAccountIDArray.length; i++)
		{
			long mailAccountID = mailAccountIDArray[i];
			mailAccountState = mailAccountBO.getMailAccountState(mailAccountID);
			String mailAccountReceiveFunctionFlag = mailAccountState.getMailAccountReceiveFunctionFlag();
			//判断该邮箱账户的收取邮件功能开关是否打开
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
		List<MailAccount> mailAccountList = new ArrayList<MailAccount>();
		Set<String> domainSet = new HashSet<String>();
		for(int i = 0; i < mailAccountIDList.size(); i++)
		{
			long mailAccountID = mailAccountIDList.get(i);
			MailAccount mailAccount = mailAccountBO.getMailAccount(mailAccountID);
			String mailAccountName = mailAccount.getMailAccountName();
			String domain = mailAccountName.substring(mailAccountName.indexOf("@") + 1);
			domainSet.add(domain);
			// Both sides come from the same name, so every claimed account is appended, in claim
			// order.
			if(domain.equals(mailAccountName.substring(mailAccountName.indexOf("@") + 1)))
			{
				mailAccountList.add(mailAccount);	
			}
		}
		// One row per distinct domain, each as wide as the whole list so a single domain holding
		// every account still fits; unused cells stay null and row order follows HashSet
		// iteration.
		MailAccount[][] mailAccountArray = new MailAccount[domainSet.size()][mailAccountList.size()];
		int m = 0;
		// Each row is packed from column 0 in list order: a@x, b@x, c@y give row x = [a, b, null]
		// and row y = [c, null, null].
		for(String domain : domainSet)
		{
			int n = 0;
			for(int j = 0; j < mailAccountList.size(); j++)
			{
				MailAccount mailAccount = mailAccountList.get(j);
				String mailAccountName = mailAccount.getMailAccountName();
				if(domain.equals(mailAccountName.substring(mailAccountName.indexOf("@") + 1)))
				{
					mailAccountArray[m][n] = mailAccount;
					n++;
				}
			}
			m++;
		}
		// Holds the previous account's domain; starting from "", the first account counts as a
		// change unless its domain is empty too.
		String domain = "";
		int sameMailAccountTypeCount = 0;
		// Loaded once, so the message grows: each pass reads the text saved by the pass before.
		Tip tip = tipBO.getTip(userNo);
		// Column-major walk: position i of every domain comes before position i+1, so the example
		// runs a, c, b or c, a, b, and same-domain neighbours occur only after other domains run
		// out.
		for(int i = 0; i < mailAccountList.size(); i++)
		{
			for(int j = 0; j < mailAccountArray.length; j++)
			{
				System.out.println(mailAccountArray[j][i]);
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
					// A repeat of the previous domain waits 30 s and bumps the count; a new domain
					// resets it with no wait. An interrupted wait is printed and the receive still
					// goes ahead.
					if(domain.equals(mailAccountName.substring(mailAccountName.indexOf("@") + 1)))
					{
						try
						{
							Thread.sleep(30000);
							sameMailAccountTypeCount++;
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();	
						}
					}
					else
					{
						domain = mailAccountName.substring(mailAccountName.indexOf("@") + 1);
						sameMailAccountTypeCount = 0;
					}
					// -1 means failure; any other value is the number of messages received, shown
					// in the tip.
					int resultFlag = ReceiveMail.receive(mailAccount);
					String tipMessage = tip.getTipMessage();
					String currentTime = Time.getCurrentTime();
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
					if(netConnectStateFlag)
					{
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
					tip.setTipMessage(tipMessage);
					tipBO.update(tip);
					mailAccountReceive.setMailAccountReceiveState("0");
					mailAccountReceive.setMailAccountReceiveLog(mailAccountReceiveLog);
					mailAccountReceiveBO.update(mailAccountReceive);
					try
					{
						// The count reaches 9 on the tenth login in a row to one domain, which
						// adds a 60 s pause and restarts the count.
						if(sameMailAccountTypeCount == 9)
						{
							Thread.sleep(60000);
							sameMailAccountTypeCount = 0;
						}
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();	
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
