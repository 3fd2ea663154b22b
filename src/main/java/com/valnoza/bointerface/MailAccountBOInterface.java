package com.valnoza.bointerface;

import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;

import java.util.List;
import java.util.Map;

/** 邮箱业务逻辑接口类 */
public interface MailAccountBOInterface {
	/** 保存邮箱账号 */
	public void save(MailAccount mailAccount);

	/** 保存邮箱账号状态 */
	public void saveMailAccountState(MailAccountState mailAccountState);

	/** 保存邮件账号测试 */
	public void saveMailAccountTest(MailAccountTest mailAccountTest);

	/** 保存邮箱账号 */
	public void saveUserDefaultMailAccount(String userNo, long loginMailAccountID);

	/** 保存邮箱账号 */
	public void saveUserMailAccount(List<String> userNoList, long mailAccountID, String loginMailAccountFlag);

	/** 保存邮箱账号 */
	public void saveUserMailAccount(String userNo, long mailAccountID, String loginMailAccountFlag);

	/** 删除邮箱账号 */
	public void delete(long mailAccountID);

	/** 删除邮箱账号状态 */
	public void deleteMailAccountState(long mailAccountID);

	/** 删除邮箱账号测试 */
	public void deleteMailAccountTest(long mailAccountID);

	/** 删除用户任务所有邮箱 */
	public void deleteMailAccountTest(String userTaskNo);

	/** 删除邮箱账号 */
	public void deleteUserDefaultMailAccount(String userNo);

	/** 删除邮箱账号 */
	public void deleteUserMailAccount(String userNo);

	/** 删除邮箱账号 */
	public void deleteUserMailAccount(String userNo, long loginMailAccountID);

	/** 更新邮箱账号 */
	public void update(MailAccount mailAccount);

	/** 更新邮箱账号所属标志 */
	public void updateMailAccountBelongFlag(String userNo, long mailAccountID, String loginMailAccountBelongFlag);

	/** 更新邮箱账号状态 */
	public void updateMailAccountState(MailAccountState mailAccountState);

	/** 更新邮箱账号测试 */
	public void updateMailAccountTest(MailAccountTest mailAccountTest);

	/** 更新邮箱账号测试接收标志 */
	public void updateMailAccountTestReceivedFlag(long mailAccountID, String testReceivedFlag);

	/** 更新邮箱账号测试发送标志 */
	public void updateMailAccountTestSendFlag(long mailAccountID, String testSendFlag);

	/** 更新邮箱账号 */
	public void updateUserDefaultMailAccount(String userNo, long loginMailAccountID);

	/** 更新邮箱账号 */
	public void updateUserMailAccount(List<String> userNoList, long mailAccountID, String loginMailAccountFlag);

	/** 更新邮箱账号 */
	public void updateUserMailAccount(String userNo, String loginMailAccountFlag);

	/** 获得邮箱账号列表 */
	public List getMailAccountList(String sql);

	/** 获得邮箱账号状态列表 */
	public Map getMailAccountStateMap(String sql);

	/** 获得邮箱账号 */
	public MailAccount getMailAccount(long mailAccountID);

	/** 获得邮箱账号状态 */
	public MailAccountState getMailAccountState(long mailAccountID);

	/** 获得邮箱账号测试 */
	public MailAccountTest getMailAccountTest(long mailAccountID);

	/** 获得邮箱账号所属标志 */
	public String getMailAccountBelongFlag(String userNo, long mailAccountID);

	/** 获得邮箱账号测试接收标志 */
	public String getMailAccountTestReceivedFlag(long mailAccountID);

	/** 获得邮箱账号测试发送标志 */
	public String getMailAccountTestSendFlag(long mailAccountID);

	/** 获得用户默认邮箱账号 */
	public String getUserDefaultMailAccountName(String userNo);

	/** 获得邮箱账号 */
	public long getMailAccountID(String mailAccountName);

	/** 判断邮箱账号编号 */
	public boolean checkUserMailAccount(long mailAccountID);

	/** 判断邮箱账号编号 */
	public boolean checkUserMailAccount(String userNo);

	/** 判断邮箱账号编号 */
	public boolean checkUserMailAccount(String userNo, long mailAccountID);

	/** 判断邮箱账号重名 */
	public boolean checkMailAccountName(String mailAccountName);
}
