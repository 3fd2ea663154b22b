package com.valnoza.bointerface;

import com.valnoza.bean.Chat;

import java.util.List;

/** 聊天记录业务类接口 */
public interface ChatBOInterface {
	/** 保存聊天记录 */
	public void save(Chat chat);

	/** 保存用户聊天记录 */
	public void saveUserChat(String userNo, long chatID, String chatFlag);

	/** 删除聊天记录 */
	public void delete(long chatID);

	/** 删除用户聊天记录 */
	public void deleteUserChat(String userNo, long chatID);

	/** 获得聊天记录列表 */
	public List getChatList(String sql);

	/** 获得保存聊天记录chatID */
	public long getSaveChatID(Chat chat);
}
