package com.valnoza.daointerface;

import com.valnoza.bean.MailTask;

/**
 * 邮件任务接口层
 */
public interface MailTaskDAOInterface
{
   /**
    * 保存邮件任务
    * @param mailTask 邮件任务
    */
   public void save(MailTask mailTask);
   
   /**
    * 删除邮件任务
    * @param id 邮件标识
    */
   public void delete(long id);
   
   /**
    * 更新邮件任务
    * @param mailTask 邮件任务
    */
   public void update(MailTask mailTask);
   
   /**
    * 获取邮件任务
    * @param id 邮件标识
    * @return 邮件任务
    */
   public MailTask getMailTask(long id);
}
