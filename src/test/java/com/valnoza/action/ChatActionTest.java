/*
 * Exercises ChatAction through the Direct router and the poll endpoint, logged in as admin. Each
 * test puts a nanoTime value in its message text, so the chatContent filter finds only this run's
 * rows. A message of type 1 goes to a named receiver, and one of type 0 with no receiver goes to
 * everyone. The first test follows a private message through send, poll, read and delete; the
 * second uploads a file to the chat and removes the row it creates.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** Chat: messages sent, listed, read, deleted; a file sent to the chat. */
public class ChatActionTest {

	/**
	 * Not logged in at construction; each test logs in as admin first.
	 */
	private final WebApp browser = new WebApp();

	/**
	 * Fetches the first 20 chats in chatID order that match the given type and text; the filters
	 * go into the same object as the paging and sort keys.
	 */
	private JsonArray list(String chatType, String content) throws Exception {
		JsonObject params = JsonParser.parseString("{\"start\":0,\"limit\":20,"
				+ "\"sort\":[{\"property\":\"chatID\",\"direction\":\"ASC\"}]}").getAsJsonObject();
		params.addProperty("chatType", chatType);
		params.addProperty("chatContent", content);
		return browser.direct("ChatAction", "getChatList", params).getAsJsonObject().getAsJsonArray("root");
	}

	private void send(String chatType, String receiver, String content) throws Exception {
		JsonObject chat = new JsonObject();
		chat.addProperty("chatType", chatType);
		chat.addProperty("chatReceiver", receiver);
		chat.addProperty("chatContent", content);
		// The save answer is ignored; the tests confirm each message through list instead.
		browser.direct("ChatAction", "saveChat", chat);
	}

	/**
	 * Posts an empty form body to the main polling provider and returns its data object, which
	 * carries chatFlag and a chatMap of chats keyed by user number.
	 */
	private JsonObject poll() throws Exception {
		String body = browser.request("POST", "/djn/directprovider/poll/mainPolling",
				"application/x-www-form-urlencoded", "");
		return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
	}

	@Test
	public void chatsAreSentListedReadAndDeleted() throws Exception {
		browser.login("admin", "123456");
		String tag = "chat" + System.nanoTime();
		send("1", "admin", tag + " to myself");
		send("0", "", tag + " to all");

		JsonArray group = list("0", tag);
		assertEquals(1, group.size());
		assertEquals(tag + " to all", group.get(0).getAsJsonObject().get("chatContent").getAsString());
		assertEquals("admin", group.get(0).getAsJsonObject().get("chatSender").getAsString());
		// The private message was sent to admin, who is also its sender, so it shows up in admin's
		// list of type 1.
		long privateID = list("1", tag).get(0).getAsJsonObject().get("chatID").getAsLong();
		long groupID = group.get(0).getAsJsonObject().get("chatID").getAsLong();

		JsonObject polled = poll();
		// Right after sending, the private message is unread: the poll raises chatFlag and lists
		// it first under admin. The full answer is used as the failure text.
		assertTrue(polled.toString(), polled.get("chatFlag").getAsBoolean());
		assertEquals(privateID, polled.getAsJsonObject("chatMap").getAsJsonArray("admin").get(0).getAsJsonObject()
				.get("chatID").getAsLong());
		JsonObject read = new JsonObject();
		read.addProperty("chatID", privateID);
		// Marking the private message read is what clears chatFlag on the next poll.
		browser.direct("ChatAction", "readChat", read);
		assertFalse(poll().get("chatFlag").getAsBoolean());

		// deleteChat takes a JSON array of chat IDs, here both messages; afterwards nothing
		// carrying the tag is left.
		JsonObject deleted = browser.direct("ChatAction", "deleteChat",
				JsonParser.parseString("[" + privateID + "," + groupID + "]")).getAsJsonObject();
		assertTrue(deleted.toString(), deleted.get("success").getAsBoolean());
		assertEquals(0, list("", tag).size());
	}

	@Test
	public void aFileIsSentToTheChatAndABadNameIsRefused() throws Exception {
		browser.login("admin", "123456");
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("chatType", "0");
		fields.put("chatReceiver", "");
		String name = "notes" + System.nanoTime() + ".txt";
		// A file named .. is refused with a message even though its body is a single byte, so the
		// check is on the name.
		JsonObject dots = JsonParser.parseString(
				browser.upload("/ChatAction_upload.action", fields, "file", "..", new byte[] { 1 })).getAsJsonObject();
		assertEquals("文件名无效，文件上传失败！", dots.get("message").getAsString());

		// A plain name is accepted, the answer echoes it, and a group chat row whose content holds
		// the name appears.
		JsonObject sent = JsonParser.parseString(browser.upload("/ChatAction_upload.action", fields, "file", name,
				"hello chat".getBytes(StandardCharsets.UTF_8))).getAsJsonObject();
		assertTrue(sent.toString(), sent.get("success").getAsBoolean());
		assertEquals(name, sent.get("fileName").getAsString());
		JsonArray rows = list("0", name);
		assertEquals(1, rows.size());
		// Removes the chat row the upload made; the answer is not checked.
		browser.direct("ChatAction", "deleteChat",
				JsonParser.parseString("[" + rows.get(0).getAsJsonObject().get("chatID").getAsLong() + "]"));
	}
}
