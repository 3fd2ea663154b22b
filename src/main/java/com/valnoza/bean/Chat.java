/*
 * Carries one chat record as a mutable holder: a long ID and five text fields, each read and
 * written only through its getter and setter pair.
 */
package com.valnoza.bean;

/**
 * 聊天记录
 */
public final class Chat {
	/**
	 * Starts at 0 and the text fields start as empty strings, so an unset field reads as "" rather
	 * than null.
	 */
	private long chatID = 0;
	private String chatType = "";
	private String chatSender = "";
	private String chatReceiver = "";
	private String chatTime = "";
	private String chatContent = "";

	public long getChatID() {
		return chatID;
	}

	public void setChatID(long chatID) {
		this.chatID = chatID;
	}

	public String getChatType() {
		return chatType;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public String getChatSender() {
		return chatSender;
	}

	public void setChatSender(String chatSender) {
		this.chatSender = chatSender;
	}

	public String getChatReceiver() {
		return chatReceiver;
	}

	public void setChatReceiver(String chatReceiver) {
		this.chatReceiver = chatReceiver;
	}

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}
}
