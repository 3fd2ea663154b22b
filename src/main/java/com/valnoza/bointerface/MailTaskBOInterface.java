package com.valnoza.bointerface;

import com.valnoza.bean.MailTask;

/** 邮箱任务业务逻辑接口类 */
public interface MailTaskBOInterface {
	/** 保存邮箱任务MailTask */
	public void save(MailTask mailTask);

	/** 删除邮箱任务MailTask */
	public void delete(long mailTaskID);

	/** 更新邮箱任务MailTask */
	public void update(MailTask mailTask);

	/** 获得邮箱任务MailTask */
	public MailTask getMailTask(long mailTaskID);
}
