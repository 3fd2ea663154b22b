package com.valnoza.bo;

import com.valnoza.bean.MailTask;
import com.valnoza.bointerface.MailTaskBOInterface;
import com.valnoza.daointerface.MailTaskDAOInterface;

/**  
*  
* @ClassName: MailTaskBO  
* @Description: 邮件任务BO 
*/
public class MailTaskBO implements MailTaskBOInterface {
	
	/**邮件任务DAO*/
	private MailTaskDAOInterface mailTaskDAO=null;

	public MailTaskDAOInterface getMailTaskDAO() {
		return mailTaskDAO;
	}

	/**
	 * mailTaskDAO is null until set, and every method below calls it directly. With the DAO unset,
	 * each call throws NullPointerException.
	 */
	public void setMailTaskDAO(MailTaskDAOInterface mailTaskDAO) {
		this.mailTaskDAO = mailTaskDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除邮件任务
	 * @param mailTaskID 邮件任务ID
	 */
	public void delete(long mailTaskID) {
		mailTaskDAO.delete(mailTaskID);
	}

	/** 
	 * @Title: getMailTask 
	 * @Description: 获取邮件任务
	 * @param mailTaskID 邮件任务ID
	 * @return 邮件任务
	 */
	public MailTask getMailTask(long mailTaskID) {
		// Whatever the DAO returns for an unknown ID, including null, is returned as is.
		return mailTaskDAO.getMailTask(mailTaskID);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存邮件任务
	 * @param mailTask 邮件任务 
	 */
	public void save(MailTask mailTask) {
		mailTaskDAO.save(mailTask);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新邮件任务 
	 * @param mailTask 邮件任务
	 */
	public void update(MailTask mailTask) {
		mailTaskDAO.update(mailTask);
	}
	

}
