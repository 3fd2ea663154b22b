package com.valnoza.daointerface;

import com.valnoza.bean.Chat;

import java.util.List;

/**
 * 聊天管理接口层
 */
public interface ChatDAOInterface
{
   /**
    * 保存聊天
    * @param chat 聊天
    */
   public void save(Chat chat);
   
   /**
    * 保存用户聊天
    * @param userNo  用户编号
    * @param chatId  聊天号
    * @param flag    发送接收标识
    */
   public void saveUserChat(String userNo, long chatId, String flag);
   
   /**
    * 删除聊天
    * @param time 时间
    */
   public void delete(long time);
   
   /**
    * 删除用户聊天
    * @param userNo 用户编号
    * @param chatId 聊天号
    */
   public void deleteUserChat(String userNo, long chatId);
   
   /**
    * 获取聊天列表
    * @param condition 查询条件
    * @return 聊天列表
    */
   public List getChatList(String condition);
   
   /**
    * 获取保存聊天ID值
    * @param chat 聊天
    * @return 保存聊天ID值
    */
   public long getSaveChatID(Chat chat);

}
