package com.valnoza.bo;

import com.valnoza.bean.MailAccountReceive;
import com.valnoza.bointerface.MailAccountReceiveBOInterface;
import com.valnoza.daointerface.MailAccountReceiveDAOInterface;

import java.util.List;

/**  
*  
* @ClassName: MailAccountReceiveBO  
* @Description: 邮箱帐号接收BO 
*/
public class MailAccountReceiveBO implements MailAccountReceiveBOInterface {
	
	/**邮箱帐号接收DAO*/
	private MailAccountReceiveDAOInterface mailAccountReceiveDAO=null;  
		
	/**
	 * The DAO field starts null and nothing else in this class assigns it, so the setter below
	 * must run before any other method. Until then each call throws NullPointerException.
	 */
	public MailAccountReceiveDAOInterface getMailAccountReceiveDAO() {
		return mailAccountReceiveDAO;
	}

	public void setMailAccountReceiveDAO(
			MailAccountReceiveDAOInterface mailAccountReceiveDAO) {
		this.mailAccountReceiveDAO = mailAccountReceiveDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除邮箱帐号接收
	 * @param mailAccountID 邮箱帐号ID 
	 */
	public void delete(long mailAccountID) {
		mailAccountReceiveDAO.delete(mailAccountID);
	}

	/** 
	 * @Title: getMailAccountReceive 
	 * @Description: 获取邮箱帐号接收
	 * @param mailAccountID 邮箱帐号ID
	 * @return 邮箱帐号接收
	 */
	public MailAccountReceive getMailAccountReceive(long mailAccountID) {
		return mailAccountReceiveDAO.getMailAccountReceive(mailAccountID);
	}

	/** 
	 * @Title: getMailAccountReceiveList 
	 * @Description: 获取邮箱帐号接收集合
	 * @param mailAccountSQL 邮箱帐号查询语句
	 * @return 邮箱帐号接收集合
	 */
	public List<MailAccountReceive> getMailAccountReceiveList(String mailAccountSQL) {
		// The statement goes to the DAO unchanged. This class neither builds nor checks it, so the
		// caller owns its full text.
		return mailAccountReceiveDAO.getMailAccountReceiveList(mailAccountSQL);
	}

	/** 
	 * @Title: getMailAccountReceiveState 
	 * @Description: 获取邮箱帐号接收状态
	 * @param mailAccountID 邮箱帐号ID
	 * @return 邮箱帐号接收状态
	 */
	public String getMailAccountReceiveState(long mailAccountID) {
		return mailAccountReceiveDAO.getMailAccountReceiveState(mailAccountID);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存邮箱帐号接收
	 * @param mailAccountReceive 邮箱帐号接收
	 */
	public void save(MailAccountReceive mailAccountReceive) {
		mailAccountReceiveDAO.save(mailAccountReceive);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新邮箱帐号接收 
	 * @param mailAccountReceive 邮箱帐号接收
	 */
	public void update(MailAccountReceive mailAccountReceive) {
		mailAccountReceiveDAO.update(mailAccountReceive);
	}

	/** 
	 * @Title: updateMailAccountReceiveState 
	 * @Description: 更新邮箱帐号接收状态 
	 * @param mailAccountReceiveState 邮箱帐号接收状态
	 */
	public void updateMailAccountReceiveState(String mailAccountReceiveState) {
		// No account ID is passed, so this call names no single account. Which rows the state
		// reaches is decided by the DAO alone.
		mailAccountReceiveDAO.updateMailAccountReceiveState(mailAccountReceiveState);
	}


}
