package com.valnoza.bo;

import com.valnoza.bean.Mail;
import com.valnoza.bean.MailGroupSend;
import com.valnoza.bean.MailGroupSendLog;
import com.valnoza.bean.UserMail;
import com.valnoza.bean.VerifyMail;
import com.valnoza.bointerface.MailBOInterface;
import com.valnoza.daointerface.MailDAOInterface;

import java.util.List;

/**  
*  
* @ClassName: MailBO  
* @Description: 邮件BO 
*/
public class MailBO implements MailBOInterface {
	
	/**邮件DAO*/
	private MailDAOInterface mailDAO=null;

	public MailDAOInterface getMailDAO() {
		return mailDAO;
	}

	/**
	 * mailDAO is null until this setter runs, and every method below dereferences it without a
	 * check.
	 */
	public void setMailDAO(MailDAOInterface mailDAO) {
		this.mailDAO = mailDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除邮件 
	 * @param mailID 邮件ID
	 */
	public void delete(long mailID) {
		mailDAO.delete(mailID);
	}

	/** 
	 * @Title: getMail 
	 * @Description: 获取邮件 
	 * @param mailID 邮件ID
	 * @return 邮件
	 */
	public Mail getMail(long mailID) {
		return mailDAO.getMail(mailID);
	}

	/** 
	 * @Title: getMailList 
	 * @Description: 获取邮件集合 
	 * @param mailSQL 邮件查询语句 
	 * @return 邮件集合
	 */
	public List<Mail> getMailList(String mailSQL) {
		// The query text goes to the DAO as given. Nothing here adds conditions or paging, so
		// callers must pass a complete statement.
		return mailDAO.getMailList(mailSQL);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存邮件
	 * @param mail 邮件 
	 */
	public void save(Mail mail) {
		mailDAO.save(mail);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新邮件
	 * @param mail 邮件
	 */
	public void update(Mail mail) {
		mailDAO.update(mail);
	}

	/** 
	 * @Title: deleteCompanyMail 
	 * @Description: 删除公司邮件 
	 * @param sql 查询语句 
	 */
	public void deleteCompanyMail(String sql) {
		// This overload takes a whole statement. The two-argument deleteCompanyMail takes a
		// company number and a mail ID instead, so a single String always selects this one.
		mailDAO.deleteCompanyMail(sql);
	}

	/** 
	 * @Title: deleteContactMail 
	 * @Description: 删除联系人邮件 
	 * @param sql 查询语句 
	 */
	public void deleteContactMail(String sql) {
		// Same split as deleteCompanyMail: one String is a statement, while a contact number plus
		// a mail ID selects the other overload.
		mailDAO.deleteContactMail(sql);
	}

	/** 
	 * @Title: deleteMailGroupSend 
	 * @Description: 删除邮件组发送
	 * @param userNo 用户编号
	 */
	public void deleteMailGroupSend(String userNo) {
		mailDAO.deleteMailGroupSend(userNo);
	}

	/** 
	 * @Title: deleteMailGroupSendLog 
	 * @Description: 删除邮件组发送日志
	 * @param mailGroupSendLogID 邮件组发送日志ID
	 */
	public void deleteMailGroupSendLog(long mailGroupSendLogID) {
		mailDAO.deleteMailGroupSendLog(mailGroupSendLogID);
	}

	/** 
	 * @Title: deleteMailSign 
	 * @Description: 删除邮件签名
	 * @param userNo 用户编号 
	 */
	public void deleteMailSign(String userNo) {
		mailDAO.deleteMailSign(userNo);
	}

	/** 
	 * @Title: deleteUserInnerMail 
	 * @Description: 删除用户内部邮件
	 * @param sql 查询语句 
	 */
	public void deleteUserInnerMail(String sql) {
		// The argument is a statement, not a user number, unlike deleteUserMail, which takes the
		// user number directly.
		mailDAO.deleteUserInnerMail(sql);
	}

	/** 
	 * @Title: deleteUserMail 
	 * @Description: 删除用户邮件
	 * @param userNo 用户编号 
	 */
	public void deleteUserMail(String userNo) {
		// Removes by user number alone. The overload with a mail ID narrows it to one mail.
		mailDAO.deleteUserMail(userNo);
	}

	/** 
	 * @Title: deleteUserMail 
	 * @Description: 删除用户邮件
	 * @param userNo 用户编号
	 * @param mailID 邮件ID
	 */
	public void deleteUserMail(String userNo, long mailID) {
		mailDAO.deleteUserMail(userNo, mailID);
	}

	/** 
	 * @Title: getMailGroupSend 
	 * @Description: 获取邮件组发送
	 * @param userNo 用户编号
	 * @return 邮件组发送
	 */
	public MailGroupSend getMailGroupSend(String userNo) {
		return mailDAO.getMailGroupSend(userNo);
	}

	/** 
	 * @Title: getMailGroupSendLogList 
	 * @Description: 获取邮件组发送日志集合
	 * @param mailGroupSendLogSQL 组发送日志查询语句
	 * @return 邮件组发送日志集合
	 */
	public List<MailGroupSendLog> getMailGroupSendLogList(String mailGroupSendLogSQL) {
		return mailDAO.getMailGroupSendLogList(mailGroupSendLogSQL);
	}

	/** 
	 * @Title: getMailIDList 
	 * @Description: 获取邮件ID集合
	 * @param mailIDSQL 邮件ID查询语句 
	 * @return 邮件ID集合
	 */
	public List<Long> getMailIDList(String mailIDSQL) {
		// Only IDs come back, as Long objects in a list.
		return mailDAO.getMailIDList(mailIDSQL);
	}

	/** 
	 * @Title: getMailNumber 
	 * @Description: 获取邮件数量
	 * @param sql 邮件查询语句
	 * @return 邮件数量 
	 */
	public long getMailNumber(String sql) {
		// The count is a primitive long, so no null case reaches the caller.
		return mailDAO.getMailNumber(sql);
	}

	/** 
	 * @Title: getSaveMailID 
	 * @Description: 获取保存邮件ID
	 * @param mail 邮件
	 * @return 保存邮件ID
	 */
	public long getSaveMailID(Mail mail) {
		// Unlike save, this returns a long ID. Use it when follow-up calls such as
		// saveCompanyMail, saveContactMail or saveUserInnerMail need the mailID.
		return mailDAO.getSaveMailID(mail);
	}

	/** 
	 * @Title: getUserMail 
	 * @Description: 获取用户邮件
	 * @param userNo 用户编号 
	 * @param mailID 邮件ID
	 * @return 用户邮件
	 */
	public UserMail getUserMail(String userNo, long mailID) {
		return mailDAO.getUserMail(userNo, mailID);
	}

	/** 
	 * @Title: getUserMailList 
	 * @Description: 获取用户邮件集合
	 * @param userMailSQL 用户邮件查询语句 
	 * @return 用户邮件集合
	 */
	public List<UserMail> getUserMailList(String userMailSQL) {
		return mailDAO.getUserMailList(userMailSQL);
	}

	/** 
	 * @Title: saveMailGroupSend 
	 * @Description: 保存邮件组发送
	 * @param mailGroupSend 邮件组发送 
	 */
	public void saveMailGroupSend(MailGroupSend mailGroupSend) {
		mailDAO.saveMailGroupSend(mailGroupSend);
	}

	/** 
	 * @Title: saveMailGroupSendLog 
	 * @Description: 保存邮件组发送日志
	 * @param mailGroupSendLog 邮件组发送日志 
	 */
	public void saveMailGroupSendLog(MailGroupSendLog mailGroupSendLog) {
		mailDAO.saveMailGroupSendLog(mailGroupSendLog);
	}

	/** 
	 * @Title: saveMailSign 
	 * @Description: 保存邮件签名
	 * @param mailID 邮件ID 
	 * @param mailAccountName 邮箱帐号名称
	 * @param mailMessageID 邮件消息ID
	 * @param mailSendDate 邮件发送日期
	 * @param mailHeaderSign 邮件头签名
	 */
	public void saveMailSign(long mailID, String mailAccountName, String mailMessageID, String mailSendDate, String mailHeaderSign) {
		// These are the same three strings checkMailSign looks up: account name, message ID and
		// send date. They must be stored in identical form for a later check to match.
		mailDAO.saveMailSign(mailID, mailAccountName, mailMessageID, mailSendDate, mailHeaderSign);
	}

	/** 
	 * @Title: saveUserInnerMail 
	 * @Description: 保存用户内部邮件
	 * @param userNo 用户编号
	 * @param mailID 邮件ID
	 * @param userInnerMailFlag 用户内部邮件标志 
	 */
	public void saveUserInnerMail(String userNo, long mailID, String userInnerMailFlag) {
		mailDAO.saveUserInnerMail(userNo, mailID, userInnerMailFlag);
	}

	/** 
	 * @Title: saveUserMail 
	 * @Description: 保存用户邮件
	 * @param userMail 用户邮件 
	 */
	public void saveUserMail(UserMail userMail) {
		mailDAO.saveUserMail(userMail);
	}

	/** 
	 * @Title: updateMailFolderFlag 
	 * @Description: 更新邮件文件夹标志 
	 * @param userNo 用户编号
	 * @param mailID 邮件ID
	 * @param mailFolderFlag 邮件文件夹标志
	 */
	public void updateMailFolderFlag(String userNo, long mailID, String mailFolderFlag) {
		// Folder, read and reply flag updates each need both the user number and the mail ID.
		mailDAO.updateMailFolderFlag(userNo, mailID, mailFolderFlag);
	}

	/** 
	 * @Title: updateMailGroupSend 
	 * @Description: 更新邮件组发送
	 * @param mailGroupSend 邮件组发送
	 */
	public void updateMailGroupSend(MailGroupSend mailGroupSend) {
		mailDAO.updateMailGroupSend(mailGroupSend);
	}

	/** 
	 * @Title: updateMailGroupSendFixedRate 
	 * @Description: 更新邮件组发送速度
	 * @param userNo 用户编号
	 * @param mailGroupSendFixedRate 邮件组发送速度 
	 */
	public void updateMailGroupSendFixedRate(String userNo, String mailGroupSendFixedRate) {
		mailDAO.updateMailGroupSendFixedRate(userNo, mailGroupSendFixedRate);
	}

	/** 
	 * @Title: updateMailReadFlag 
	 * @Description: 更新邮件阅读标志
	 * @param userNo 用户编号
	 * @param mailID 邮件ID 
	 */
	public void updateMailReadFlag(String userNo, long mailID) {
		mailDAO.updateMailReadFlag(userNo, mailID);
	}

	/** 
	 * @Title: updateMailReplyFlag 
	 * @Description: 更新邮件回复标志
	 * @param userNo 用户编号
	 * @param mailID 邮件ID 
	 */
	public void updateMailReplyFlag(String userNo, long mailID) {
		mailDAO.updateMailReplyFlag(userNo, mailID);
	}

	/** 
	 * @Title: updateMailSendNote 
	 * @Description: 更新邮件发送说明
	 * @param mailID 邮件ID 
	 * @param mailSendNote 邮件发送说明 
	 */
	public void updateMailSendNote(long mailID, String mailSendNote) {
		mailDAO.updateMailSendNote(mailID, mailSendNote);
	}

	/** 
	 * @Title: updateUserMail 
	 * @Description: 更新用户邮件
	 * @param sourceUserNo 迁移用户编号
	 * @param destinationUserNo 目标用户编号 
	 */
	public void updateUserMail(String sourceUserNo, String destinationUserNo) {
		// Argument order matters: records go from the first user number to the second. Swapping
		// them reverses the transfer.
		mailDAO.updateUserMail(sourceUserNo, destinationUserNo);
	}

	/** 
	 * @Title: updateUserMail 
	 * @Description: 更新用户邮件
	 * @param userMail 用户邮件
	 */
	public void updateUserMail(UserMail userMail) {
		mailDAO.updateUserMail(userMail);
	}

	/** 
	 * @Title: checkUserMail 
	 * @Description: 检测用户邮件是否存在
	 * @param userNo 用户编号 
	 * @param mailID 邮件ID 
	 * @return 用户邮件存在与否
	 */
	public boolean checkUserMail(String userNo, long mailID) {
		// Three overloads exist: user plus mail, mail alone and user alone. The argument types
		// alone choose which check runs.
		return mailDAO.checkUserMail(userNo, mailID);
	}

	/** 
	 * @Title: updateMailSendFlag 
	 * @Description: 更新邮件发送标志
	 * @param mailID 邮件ID
	 * @param mailSendFlag 邮件发送标志
	 */
	public void updateMailSendFlag(long mailID, String mailSendFlag) {
		// The send flag is a String and is passed through without any check of its value.
		mailDAO.updateMailSendFlag(mailID, mailSendFlag);
	}

	/** 
	 * @Title: checkMailSign 
	 * @Description: 检测邮件签名
	 * @param mailAccountName 邮箱帐号名称
	 * @param mailMessageID 邮件消息ID
	 * @param mailSendDate 邮件发送日期
	 * @return 邮件签名是否存在
	 */
	public boolean checkMailSign(String mailAccountName, String mailMessageID, String mailSendDate) {
		// The send date is a String, so matching depends on the exact text rather than on date
		// equality.
		return mailDAO.checkMailSign(mailAccountName, mailMessageID, mailSendDate);
	}

	/** 
	 * @Title: deleteMailGroupSendLog 
	 * @Description: 删除邮件组发送日志
	 * @param userNo 用户编号
	 */
	public void deleteMailGroupSendLog(String userNo) {
		mailDAO.deleteMailGroupSendLog(userNo);
	}

	/** 
	 * @Title: checkUserMail 
	 * @Description: 检测用户邮件是否存在
	 * @param mailID 邮件ID 
	 * @return 用户邮件是否存在
	 */
	public boolean checkUserMail(long mailID) {
		return mailDAO.checkUserMail(mailID);
	}

	/** 
	 * @Title: checkUserMail 
	 * @Description: 检测用户邮件是否存在
	 * @param userNo 用户编号 
	 * @return 用户邮件是否存在
	 */
	public boolean checkUserMail(String userNo) {
		return mailDAO.checkUserMail(userNo);
	}

	/** 
	 * @Title: getVerifyMailList 
	 * @Description: 查询确认邮件集合
	 * @param verifyMailSQL 确认邮件查询语句
	 * @return 确认邮件集合
	 */
	public List<VerifyMail> getVerifyMailList(String verifyMailSQL) {
		return mailDAO.getVerifyMailList(verifyMailSQL);
	}

	/** 
	 * @Title: getVerifyMail 
	 * @Description: 获取确认邮件 
	 * @param verifyMailID 确认邮件ID
	 * @return 确认邮件
	 */
	public VerifyMail getVerifyMail(long verifyMailID) {
		return mailDAO.getVerifyMail(verifyMailID);
	}

	/** 
	 * @Title: updateVerifyMail 
	 * @Description: 更新确认邮件 
	 * @param verifyMail 确认邮件
	 */
	public void updateVerifyMail(VerifyMail verifyMail) {
		mailDAO.updateVerifyMail(verifyMail);
	}

	/** 
	 * @Title: saveVerifyMail 
	 * @Description: 保存确认邮件
	 * @param verifyMail 确认邮件 
	 */
	public void saveVerifyMail(VerifyMail verifyMail) {
		mailDAO.saveVerifyMail(verifyMail);
	}

	/** 
	 * @Title: deleteCompanyMail 
	 * @Description: 删除公司邮件
	 * @param companyNo 公司编号
	 * @param mailID 邮件ID
	 */
	public void deleteCompanyMail(String companyNo, long mailID) {
		// Unlinks one mail from one company. The single-String overload above takes a statement
		// instead.
		mailDAO.deleteCompanyMail(companyNo, mailID);
	}

	/** 
	 * @Title: deleteContactMail 
	 * @Description: 删除联系人邮件
	 * @param contactNo 联系人编号
	 * @param mailID 邮件ID
	 */
	public void deleteContactMail(String contactNo, long mailID) {
		// Unlinks one mail from one contact. The single-String overload takes a statement.
		mailDAO.deleteContactMail(contactNo, mailID);
	}

	/** 
	 * @Title: saveCompanyMail 
	 * @Description: 保存公司邮件
	 * @param companyNo 公司编号 
	 * @param mailID 邮件ID
	 */
	public void saveCompanyMail(String companyNo, long mailID) {
		mailDAO.saveCompanyMail(companyNo, mailID);
	}

	/** 
	 * @Title: saveContactMail 
	 * @Description: 保存联系人邮件
	 * @param contactNo 联系人编号
	 * @param mailID 邮件ID 
	 */
	public void saveContactMail(String contactNo, long mailID) {
		mailDAO.saveContactMail(contactNo, mailID);
	}
	

}
