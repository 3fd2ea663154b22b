package com.valnoza.daointerface;

import com.valnoza.bean.Mail;
import com.valnoza.bean.MailGroupSend;
import com.valnoza.bean.MailGroupSendLog;
import com.valnoza.bean.UserMail;
import com.valnoza.bean.VerifyMail;

import java.util.List;

/**
 * 邮件邮箱管理接口层
 */
public interface MailDAOInterface
{
   /**
    * 保存邮件
    * @param mail 邮件
    */
   public void save(Mail mail);
   
   /**
    * 保存用户邮件
    * @param userMail 用户邮件
    */
   public void saveUserMail(UserMail userMail);
   
   /**
    * 保存联系人邮件
    * @param contactNo 联系人编号
    * @param mailId    邮件ID值
    */
   public void saveContactMail(String contactNo, long mailId);
   
   /**
    * 保存公司邮件
    * @param companyNo 公司编号
    * @param mailId    邮件ID值
    */
   public void saveCompanyMail(String companyNo, long mailId);
   
   /**
    * 保存发送接收邮件
    * @param verifyMail 发送接收邮件
    */
   public void saveVerifyMail(VerifyMail verifyMail);
   
   /**
    * 保存用户内部邮件
    * @param userNo 用户编号
    * @param mailId 邮件ID值
    * @param sendEmpty 是否发送空邮件
    */
   public void saveUserInnerMail(String userNo, long mailId, String sendEmpty);
   
   /**
    * 保存邮件签名
    * @param userNo     用户编号
    * @param smtpServer smtp服务器
    * @param name       名称
    * @param sign       签名
    * @param position   位置
    */
   public void saveMailSign(long userNo, String smtpServer, String name, String sign, String position);
   
   /**
    * 保存邮件群发
    * @param mailGroupSend 邮件群发
    */
   public void saveMailGroupSend(MailGroupSend mailGroupSend);
   
   /**
    * 保存邮件群发日志
    * @param mailGroupSendLog 邮件群发日志
    */
   public void saveMailGroupSendLog(MailGroupSendLog mailGroupSendLog);
   
   /**
    * 删除邮件
    * @param id 邮件ID值
    */
   public void delete(long id);
   
   /**
    * 删除用户邮件
    * @param userNo 用户编号
    */
   public void deleteUserMail(String userNo);
   
   /**
    * 删除用户邮件
    * @param userNo 用户编号
    * @param mailId 邮件ID值
    */
   public void deleteUserMail(String userNo, long mailId);
   
   /**
    * 删除公司邮件
    * @param companyNo 公司编号
    */
   public void deleteCompanyMail(String companyNo);
   
   /**
    * 删除公司邮件
    * @param companyNo 公司编号
    * @param mailId    邮件ID值
    */
   public void deleteCompanyMail(String companyNo, long mailId);
   
   /**
    * 删除联系人邮件
    * @param contactNo 联系人编号
    */
   public void deleteContactMail(String contactNo);
   
   /**
    * 删除联系人邮件
    * @param contactNo 联系人编号
    * @param mailId    邮件ID值
    */
   public void deleteContactMail(String contactNo, long mailId);
   
   /**
    * 删除用户内部邮件
    * @param userNo 用户编号
    */
   public void deleteUserInnerMail(String userNo);
   
   /**
    * 删除邮件签名
    * @param userNo 用户编号
    */
   public void deleteMailSign(String userNo);
   
   /**
    * 删除邮件群发
    * @param userNo 用户编号
    */
   public void deleteMailGroupSend(String userNo);
   
   /**
    * 删除邮件群发日志
    * @param id 邮件群发日志ID值
    */
   public void deleteMailGroupSendLog(long id);
   
   /**
    * 删除邮件群发日志
    * @param userNo 用户编号
    */
   public void deleteMailGroupSendLog(String userNo);
   
   /**
    * 更新邮件
    * @param mail 邮件专用类
    */
   public void update(Mail mail);
   
   /**
    * 更新用户邮件
    * @param userNo 用户编号
    * @param flag   文件夹标识
    */
   public void updateUserMail(String userNo, String flag);
   
   /**
    * 更新用户邮件
    * @param userMail 用户邮件专用类
    */
   public void updateUserMail(UserMail userMail);
   
   /**
    * 更新发送接收邮件
    * @param verifyMail 发送接收邮件专用类
    */
   public void updateVerifyMail(VerifyMail verifyMail);
   
   /**
    * 更新邮件文件夹标识
    * @param smtpServer 邮件SMTP服务器
    * @param mailId     邮件ID值
    * @param flag       邮件文件夹标识
    */
   public void updateMailFolderFlag(String smtpServer, long mailId, String flag);
   
   /**
    * 更新邮件群发
    * @param mailGroupSend 邮件群发专用类
    */
   public void updateMailGroupSend(MailGroupSend mailGroupSend);
   
   /**
    * 更新邮件群发固定频率
    * @param userNo 用户编号
    * @param flag   固定频率发送标识
    */
   public void updateMailGroupSendFixedRate(String userNo, String flag);
   
   /**
    * 更新邮件已读标识
    * @param userNo 用户编号
    * @param mailId 邮件ID值
    */
   public void updateMailReadFlag(String userNo, long mailId);
   
   /**
    * 更新邮件已回复标识
    * @param userNo 用户编号
    * @param mailId 邮件ID值
    */
   public void updateMailReplyFlag(String userNo, long mailId);
   
   /**
    * 更新邮件发送说明
    * @param mailId   邮件ID值
    * @param sendNote 发送说明
    */
   public void updateMailSendNote(long mailId, String sendNote);
   
   /**
    * 更新邮件发送标识
    * @param mailId   邮件ID值
    * @param sendFlag 发送标识
    */
   public void updateMailSendFlag(long mailId, String sendFlag);
   
   /**
    * 获取邮件
    * @param id 邮件ID值
    * @return 邮件专用类
    */
   public Mail getMail(long id);
   
   /**
    * 获取用户邮件
    * @param userNo 用户编号
    * @param mailId 邮件ID
    * @return 用户邮件专用类
    */
   public UserMail getUserMail(String userNo, long mailId);
   
   /**
    * 获取发送接收邮件
    * @param id 发送接收邮件ID值
    * @return 发送接收邮件专用类
    */
   public VerifyMail getVerifyMail(long id);
   
   /**
    * 获取邮件群发
    * @param userNo 用户编号
    * @return 邮件群发专用类
    */
   public MailGroupSend getMailGroupSend(String userNo);
   
   /**
    * 获取用户邮件列表
    * @param condition 查询条件
    * @return 用户邮件列表
    */
   public List getUserMailList(String condition);
   
   /**
    * 获取邮件列表
    * @param condition 查询条件
    * @return 邮件列表
    */
   public List getMailList(String condition);
   
   /**
    *  获取发送接收邮件列表
    * @param condition 查询条件
    * @return 发送接收邮件列表
    */
   public List getVerifyMailList(String condition);
   
   /**
    * 获取邮件群发日志列表
    * @param condition 查询条件
    * @return 邮件群发日志列表
    */
   public List getMailGroupSendLogList(String condition);
   
   /**
    * 获取邮件ID值列表
    * @param condition 查询条件
    * @return 邮件ID值列表
    */
   public List getMailIDList(String condition);
   
   /**
    * 获取邮件个数
    * @param condition 查询条件
    * @return 邮件个数
    */
   public long getMailNumber(String condition);
   
   /**
    * 获取保存邮件ID值
    * @param mail 邮件
    * @return 邮件ID值
    */
   public long getSaveMailID(Mail mail);
   
   /**
    * 验证用户邮件
    * @param mailId 邮件ID值
    * @return 是否存在
    */
   public boolean checkUserMail(long mailId);
   
   /**
    * 验证用户邮件
    * @param userNo 用户编号
    * @return boolean
    */
   public boolean checkUserMail(String userNo);
   
   /**
    * 验证用户邮件
    * @param userNo 用户编号
    * @param mailId 邮件ID值
    * @return 是否存在
    */
   public boolean checkUserMail(String userNo, long mailId);
   
   /**
    * 验证邮件签名
    * @param userNo     用户编号
    * @param smtpServer 邮件SMTP服务器
    * @param name       名称
    * @return 是否存在
    */
   public boolean checkMailSign(String userNo, String smtpServer, String name);
}
