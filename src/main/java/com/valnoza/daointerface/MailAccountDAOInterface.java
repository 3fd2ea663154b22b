package com.valnoza.daointerface;

import com.valnoza.bean.MailAccount;
import com.valnoza.bean.MailAccountState;
import com.valnoza.bean.MailAccountTest;

import java.util.List;
import java.util.Map;

/**
 * 邮箱账户管理接口层
 */
public interface MailAccountDAOInterface
{
   /**
    * 保存邮箱账户
    * @param mailAccount 邮箱账户
    */
   public void save(MailAccount mailAccount);
   
   /**
    * 保存邮箱账户状态
    * @param mailAccountState 邮箱账户状态
    */
   public void saveMailAccountState(MailAccountState mailAccountState);
   
   /**
    * 保存邮箱账户测试
    * @param mailAccountTest 邮箱账户测试
    */
   public void saveMailAccountTest(MailAccountTest mailAccountTest);
   
   /**
    * 保存用户默认邮箱账户
    * @param userNo 用户编号
    * @param mailAccountId 邮箱账户ID值
    */
   public void saveUserDefaultMailAccount(String userNo, long mailAccountId);
   
   /**
    * 保存用户邮箱账户
    * @param userNo 用户编号
    * @param mailAccountId 邮箱账户ID值
    * @param flag  存在标识
    */
   public void saveUserMailAccount(List<String> userNo, long mailAccountId, String flag);
   
   /**
    * 保存用户邮箱账户
    * @param userNo 用户编号
    * @param mailAccountId 邮箱账户ID值
    * @param flag  存在标识
    */
   public void saveUserMailAccount(String userNo, long mailAccountId, String flag);
   
   /**
    * 删除邮箱账户
    * @param id 邮箱账户ID值
    */
   public void delete(long id);
   
   /**
    * 删除邮箱账户状态
    * @param id 邮箱账户ID值
    */
   public void deleteMailAccountState(long id);
   
   /**
    * 删除邮箱账户测试
    * @param id 邮箱账户ID值
    */
   public void deleteMailAccountTest(long id);
   
   /**
    * 删除邮箱账户测试
    * @param userNo 用户编号
    */
   public void deleteMailAccountTest(String userNo);
   
   /**
    * 删除用户默认邮箱账户
    * @param userNo 用户编号
    */
   public void deleteUserDefaultMailAccount(String userNo);
   
   /**
    * 删除用户邮箱账户
    * @param userNo 用户编号
    */
   public void deleteUserMailAccount(String userNo);
   
   /**
    * 删除用户邮箱账户
    * @param userNo 用户编号
    * @param mailAccountId 邮箱账户ID值
    */
   public void deleteUserMailAccount(String userNo, long mailAccountId);
   
   /**
    * 更新邮箱账户
    * @param mailAccount 邮箱账户专用类
    */
   public void update(MailAccount mailAccount);
   
   /**
    * 更新邮箱账户所属标识
    * @param userNo        用户编号
    * @param mailAccountId 邮箱账户ID值
    * @param flag          所属标识
    */
   public void updateMailAccountBelongFlag(String userNo, long mailAccountId, String flag);
   
   /**
    * 更新邮箱账户状态
    * @param mailAccountState 邮箱账户状态专用类
    */
   public void updateMailAccountState(MailAccountState mailAccountState);
   
   /**
    * 更新邮箱账户测试
    * @param mailAccountTest 邮箱账户测试专用类
    */
   public void updateMailAccountTest(MailAccountTest mailAccountTest);
   
   /**
    * 更新邮箱账户测试收取标识
    * @param id   邮箱账户ID值
    * @param flag 收取标识
    */
   public void updateMailAccountTestReceivedFlag(long id, String flag);
   
   /**
    * 更新邮箱账户测试发送标识
    * @param id   邮箱账户ID值
    * @param flag 发送标识
    */
   public void updateMailAccountTestSendFlag(long id, String flag);
   
   /**
    * 更新默认邮箱账户
    * @param userNo        用户编号
    * @param mailAccountId 邮箱账户ID值
    */
   public void updateUserDefaultMailAccount(String userNo, long mailAccountId);
   
   /**
    * 更新用户邮箱账户
    * @param userNo 用户编号
    * @param mailAccountId 邮箱账户ID值
    * @param flag          存在标识
    */
   public void updateUserMailAccount(List<String> userNo, long mailAccountId, String flag);
   
   /**
    * 更新用户邮箱账户
    * @param userNo 用户编号
    * @param flag  存在标识
    */
   public void updateUserMailAccount(String userNo, String flag);
   
   /**
    * 获取邮箱账户列表
    * @param condition 查询条件
    * @return 邮箱账户列表
    */
   public List getMailAccountList(String condition);
   
   /**
    * 获取邮箱账户状态Map
    * @param condition 查询条件
    * @return 邮箱账户状态Map
    */
   public Map getMailAccountStateMap(String condition);
   
   /**
    * 获取邮箱账户
    * @param id 邮箱账户ID值
    * @return 邮箱账户
    */
   public MailAccount getMailAccount(long id);
   
   /**
    * 获取邮箱账户状态
    * @param id 邮箱账户ID值
    * @return 邮箱账户状态
    */
   public MailAccountState getMailAccountState(long id);
   
   /**
    * 获取邮箱账户测试
    * @param id 邮箱账户ID值
    * @return 邮箱账户测试
    */
   public MailAccountTest getMailAccountTest(long id);
   
   /**
    * 获取邮箱账户所属标识
    * @param userNo        用户编号
    * @param mailAccountId 邮箱账户ID值
    * @return 邮箱账户所属标识
    */
   public String getMailAccountBelongFlag(String userNo, long mailAccountId);
   
   /**
    * 获取邮箱账户测试收取标识
    * @param id 邮箱账户ID值
    * @return 邮箱账户测试收取标识
    */
   public String getMailAccountTestReceivedFlag(long id);
   
   /**
    * 获取邮箱账户测试发送标识
    * @param id 邮箱账户ID值
    * @return 邮箱账户测试发送标识
    */
   public String getMailAccountTestSendFlag(long id);

   /**
    * 获取用户默认邮箱账户
    * @param userNo 用户编号
    * @return 邮箱账户
    */
   public String getUserDefaultMailAccountName(String userNo);

   /**
    * 获取邮箱账户ID值
    * @param name 邮箱账户名称
    * @return 邮箱账户ID值
    */
   public long getMailAccountID(String name);
   
   /**
    * 验证用户邮箱账户
    * @param id 邮箱账户ID值
    * @return 是否存在
    */
   public boolean checkUserMailAccount(long id);
   
   /**
    * 验证用户邮箱账户
    * @param userNo 用户编号
    * @return boolean
    */
   public boolean checkUserMailAccount(String userNo);
   
   /**
    * 验证用户邮箱账户
    * @param userNo        用户编号
    * @param mailAccountId 邮箱账户ID值
    * @return 是否存在
    */
   public boolean checkUserMailAccount(String userNo, long mailAccountId);

   /**
    * 验证邮箱账户名称
    * @param name 名称
    * @return 邮箱账户名称是否存在
    */
   public boolean checkMailAccountName(String name);
}
