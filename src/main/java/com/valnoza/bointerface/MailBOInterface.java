package com.valnoza.bointerface;

import com.valnoza.bean.Mail;
import com.valnoza.bean.MailGroupSend;
import com.valnoza.bean.MailGroupSendLog;
import com.valnoza.bean.UserMail;
import com.valnoza.bean.VerifyMail;

import java.util.List;

/** 邮件业务逻辑接口类 */
public interface MailBOInterface {
	/** 保存邮件 */
	public void save(Mail mail);

	/** 保存用户邮件 */
	public void saveUserMail(UserMail userMail);

	/** 保存联系人邮件 */
	public void saveContactMail(String contactNo, long mailID);

	/** 保存公司邮件 */
	public void saveCompanyMail(String companyNo, long mailID);

	/** 保存验证邮件VerifyMail */
	public void saveVerifyMail(VerifyMail verifyMail);

	/** 保存用户内部邮件 */
	public void saveUserInnerMail(String userNo, long mailID, String innerMailFlag);

	/** 保存邮件签名MailSign */
	public void saveMailSign(long mailID, String userNo, String mailSignName, String mailSignFlag, String mailSignMemo);

	/** 保存群发邮件MailGroupSend */
	public void saveMailGroupSend(MailGroupSend mailGroupSend);

	/** 保存群发邮件日志MailGroupSendLog */
	public void saveMailGroupSendLog(MailGroupSendLog mailGroupSendLog);

	/** 删除邮件 */
	public void delete(long mailID);

	/** 删除用户邮件 */
	public void deleteUserMail(String userNo);

	/** 删除用户邮件 */
	public void deleteUserMail(String userNo, long mailID);

	/** 删除公司邮件 */
	public void deleteCompanyMail(String companyNo);

	/** 删除公司邮件 */
	public void deleteCompanyMail(String companyNo, long mailID);

	/** 删除联系人邮件 */
	public void deleteContactMail(String contactNo);

	/** 删除联系人邮件 */
	public void deleteContactMail(String contactNo, long mailID);

	/** 删除用户内部邮件 */
	public void deleteUserInnerMail(String userNo);

	/** 删除邮件签名MailSign */
	public void deleteMailSign(String userNo);

	/** 删除群发邮件MailGroupSend */
	public void deleteMailGroupSend(String userNo);

	/** 删除群发邮件日志 */
	public void deleteMailGroupSendLog(long mailGroupSendID);

	/** 删除群发邮件日志 */
	public void deleteMailGroupSendLog(String currentDateString);

	/** 更新邮件 */
	public void update(Mail mail);

	/** 更新用户邮件 */
	public void updateUserMail(String userNo, String userMailFlag);

	/** 更新用户邮件UserMail */
	public void updateUserMail(UserMail userMail);

	/** 更新邮件验证VerifyMail */
	public void updateVerifyMail(VerifyMail verifyMail);

	/** 更新邮件文件夹标志 */
	public void updateMailFolderFlag(String userNo, long mailID, String folderFlag);

	/** 更新群发邮件MailGroupSend */
	public void updateMailGroupSend(MailGroupSend mailGroupSend);

	/** 更新群发邮件MailGroupSend定期标志 */
	public void updateMailGroupSendFixedRate(String userNo, String mailGroupSendFixedRate);

	/** 更新邮箱阅读标志 */
	public void updateMailReadFlag(String userNo, long mailID);

	/** 更新邮箱回复标志 */
	public void updateMailReplyFlag(String userNo, long mailID);

	/** 更新邮件发送备注 */
	public void updateMailSendNote(long mailID, String sendNote);

	/** 更新邮件发送标志 */
	public void updateMailSendFlag(long mailID, String sendFlag);

	/** 获得邮件 */
	public Mail getMail(long mailID);

	/** 获得用户邮件UserMail */
	public UserMail getUserMail(String userNo, long mailID);

	/** 获得验证邮件 */
	public VerifyMail getVerifyMail(long mailID);

	/** 获得群发邮件MailGroupSend */
	public MailGroupSend getMailGroupSend(String userNo);

	/** 获得用户邮件列表 */
	public List getUserMailList(String sql);

	/** 获得邮件列表 */
	public List getMailList(String sql);

	/** 获得邮件验证列表 */
	public List getVerifyMailList(String sql);

	/** 获得群发邮件日志 */
	public List getMailGroupSendLogList(String sql);

	/** 获得邮件编号列表 */
	public List getMailIDList(String sql);

	/** 获得邮件数量 */
	public long getMailNumber(String sql);

	/** 获得保存邮件编号 */
	public long getSaveMailID(Mail mail);

	/** 判断用户邮件UserMail */
	public boolean checkUserMail(long mailID);

	/** 判断用户邮件UserMail */
	public boolean checkUserMail(String userNo);

	/** 判断用户邮件UserMail */
	public boolean checkUserMail(String userNo, long mailID);

	/** 判断用户邮件签名MailSign重名 */
	public boolean checkMailSign(String userNo, String mailSignName, String mailSignFlag);
}
