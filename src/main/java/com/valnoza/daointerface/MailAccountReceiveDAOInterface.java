package com.valnoza.daointerface;

import com.valnoza.bean.MailAccountReceive;

import java.util.List;

/**
 * 邮箱账户接收接口层
 */
public interface MailAccountReceiveDAOInterface
{
   /**
    * 保存邮箱账户接收
    * @param mailAccountReceive 邮箱账户接收
    */
   public void save(MailAccountReceive mailAccountReceive);
   
   /**
    * 删除邮箱账户接收
    * @param id 邮箱账户接收号
    */
   public void delete(long id);
   
   /**
    * 更新邮箱账户接收
    * @param mailAccountReceive 邮箱账户接收
    */
   public void update(MailAccountReceive mailAccountReceive);
   
   /**
    * 更新邮箱账户接收状态
    * @param state 状态
    */
   public void updateMailAccountReceiveState(String state);
   
   /**
    * 获取邮箱账户接收
    * @param id 邮箱账户接收号
    * @return 邮箱账户接收
    */
   public MailAccountReceive getMailAccountReceive(long id);
   
   /**
    * 获取邮箱账户接收列表
    * @param condition 查询条件
    * @return 邮箱账户接收列表
    */
   public List getMailAccountReceiveList(String condition);
   
   /**
    * 获取邮箱账户接收状态
    * @param id 邮箱账户接收号
    * @return 邮箱账户接收状态
    */
   public String getMailAccountReceiveState(long id);
}
