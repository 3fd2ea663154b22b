/*
 * Hands chat records and user-chat links to a ChatDAOInterface supplied through setChatDAO and
 * returns DAO results directly; the DAO must be set before any call because the field begins null.
 */
package com.valnoza.bo;

import com.valnoza.bean.Chat;
import com.valnoza.bointerface.ChatBOInterface;
import com.valnoza.daointerface.ChatDAOInterface;

import java.util.List;

public class ChatBO implements ChatBOInterface{
    private ChatDAOInterface chatDAO = null;
 
    public void setChatDAO(ChatDAOInterface chatDAO){
        this.chatDAO = chatDAO;
    }
 
    public ChatDAOInterface getChatDAO(){
        return this.chatDAO;
    }

    public void delete(long chatID){
        chatDAO.delete(chatID);
    }

    public List<Chat> getChatList(String sql){
        return chatDAO.getChatList(sql);
    }

    public void save(Chat chat){
        chatDAO.save(chat);
    }

    /**
     * The read-flag value is passed through unchecked; this class enforces no set of allowed
     * values.
     */
    public void saveUserChat(String userNo,long chatID,String chatReadFlag){
        chatDAO.saveUserChat(userNo,chatID,chatReadFlag);
    }

    public long getSaveChatID(Chat chat){
        return chatDAO.getSaveChatID(chat);
    }

    public void deleteUserChat(String userNo,long chatID){
        chatDAO.deleteUserChat(userNo,chatID);
    }
}
