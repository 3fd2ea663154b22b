package com.valnoza.bointerface;

import com.valnoza.bean.MailAccountReceive;

import java.util.List;

/** 邮件接收业务逻辑接口类 */
public interface MailAccountReceiveBOInterface {
	/** 保存邮件接收MailAccountReceive */
	public void save(MailAccountReceive mailAccountReceive);

	/** 删除邮件接收MailAccountReceive */
	public void delete(long mailAccountReceiveID);

	/** 更新邮件接收MailAccountReceive */
	public void update(MailAccountReceive mailAccountReceive);

	/** 更新邮件接收State状态 */
	public void updateMailAccountReceiveState(String mailAccountReceiveState);

	/** 获得邮件接收MailAccountReceive */
	public MailAccountReceive getMailAccountReceive(long mailAccountReceiveID);

	/** 获得邮件接收MailAccountReceive列表 */
	public List getMailAccountReceiveList(String sql);

	/** 获得邮件接收State状态 */
	public String getMailAccountReceiveState(long mailAccountReceiveID);
}
