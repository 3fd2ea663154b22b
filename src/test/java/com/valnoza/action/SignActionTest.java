/*
 * Tests SignAction with a personal signature (type "2") and a company one (type "1"): saved by
 * form, listed per type, read through the menu list, changed and deleted. Each form also sends the
 * current user and company number. On save, an image path under file/image/ in the content is
 * rewritten to the user's sign folder, file/user/admin/sign/. The second test checks the picture
 * files on disk: an uploaded picture lands in that folder, and it is removed when an update drops
 * it or its signature is deleted, while another signature's picture stays.
 */
package com.valnoza.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;
import com.valnoza.util.Util;

/** Signatures: a personal and a company one saved, listed, changed and deleted. */
public class SignActionTest {

	private final WebApp browser = new WebApp();

	/**
	 * Sends an empty memo, the current user and the company number by default; trailing pairs
	 * override them, such as signMemo in the update.
	 */
	private JsonObject form(String method, String... fields) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("signMemo", "");
		form.put("currentUserNo", "admin");
		form.put("companyNo", "mycompany");
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		return browser.form("SignAction", method, form).getAsJsonObject();
	}

	/**
	 * Filters by type and name with empty content and memo, sorted by signID ascending.
	 */
	private JsonArray list(String signType, String name) throws Exception {
		JsonObject params = JsonParser.parseString("{\"start\":0,\"limit\":20,\"signContent\":\"\",\"signMemo\":\"\","
				+ "\"sort\":[{\"property\":\"signID\",\"direction\":\"ASC\"}]}").getAsJsonObject();
		params.addProperty("signType", signType);
		params.addProperty("signName", name);
		return browser.direct("SignAction", "getSignList", params).getAsJsonObject().getAsJsonArray("root");
	}

	@Test
	public void signaturesAreSavedListedChangedAndDeleted() throws Exception {
		browser.login("admin", "123456");
		String tag = "sign" + System.nanoTime();
		JsonObject mine = form("saveSign", "signType", "2", "signName", tag + "_mine",
				"signContent", "<p>me<img src=\"file/image/logo.png\" /></p>");
		assertTrue(mine.toString(), mine.get("success").getAsBoolean());
		assertTrue(form("saveSign", "signType", "1", "signName", tag + "_ours", "signContent", "<p>us</p>")
				.get("success").getAsBoolean());
		// A second personal signature with the same name is refused.
		JsonObject twice = form("saveSign", "signType", "2", "signName", tag + "_mine", "signContent", "again");
		assertFalse(twice.get("success").getAsBoolean());
		assertEquals("签名名称已被使用！", twice.getAsJsonObject("errors").get("message").getAsString());

		JsonArray personal = list("2", tag);
		assertEquals(1, personal.size());
		JsonObject row = personal.get(0).getAsJsonObject();
		// The stored content points at the user's sign folder instead of file/image/.
		assertEquals("<p>me<img src=\"file/user/admin/sign/logo.png\" /></p>", row.get("signContent").getAsString());
		long mineID = row.get("signID").getAsLong();
		long oursID = list("1", tag).get(0).getAsJsonObject().get("signID").getAsLong();

		// signType "0" asks for the menu list of all signatures; the loop counts only this run's
		// two entries and ignores any others.
		JsonObject all = new JsonObject();
		all.addProperty("signType", "0");
		int found = 0;
		for (JsonElement item : browser.direct("SignAction", "list", all).getAsJsonArray()) {
			String text = item.getAsJsonObject().get("text").getAsString();
			if (text.equals(tag + "_mine")) {
				assertEquals("userSign", item.getAsJsonObject().get("iconCls").getAsString());
				found++;
			} else if (text.equals(tag + "_ours")) {
				// A company entry's handler is script text calling insertSign with that
				// signature's ID.
				assertEquals("function(){insertSign(" + oursID + ");}",
						item.getAsJsonObject().get("handler").getAsString());
				found++;
			}
		}
		assertEquals(2, found);

		JsonObject changed = form("updateSign", "signID", String.valueOf(mineID), "signType", "2",
				"signName", tag + "_renamed", "signContent", "<p>changed</p>", "signMemo", "memo");
		assertEquals("修改成功！", changed.getAsJsonObject("errors").get("message").getAsString());
		// getSign takes the bare ID as its datum.
		JsonObject sign = browser.direct("SignAction", "getSign", mineID).getAsJsonObject();
		assertEquals(tag + "_renamed", sign.get("signName").getAsString());
		assertEquals("memo", sign.get("signMemo").getAsString());

		JsonObject deleted = browser.direct("SignAction", "deleteSign",
				JsonParser.parseString("[" + mineID + "," + oursID + "]")).getAsJsonObject();
		assertTrue(deleted.get("success").getAsBoolean());
		assertEquals(0, list("2", tag).size() + list("1", tag).size());
	}

	@Test
	public void anUploadedPictureIsFoundUnderTheSignaturesLink() throws Exception {
		browser.login("admin", "123456");
		String name = "sign" + System.nanoTime();
		// A short byte array beginning with the GIF signature letters, enough for the upload to be
		// stored and downloaded back unchanged.
		byte[] image = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0 };
		browser.upload("/UtilAction_uploadImage.action", Collections.<String, String>emptyMap(), "file", name + ".gif", image);
		form("saveSign", "signType", "2", "signName", name, "signContent", "<img src=\"file/image/" + name + ".gif\" />");
		JsonObject sign = list("2", name).get(0).getAsJsonObject();
		// Splitting the content on double quotes leaves the src value at index 1.
		String link = sign.get("signContent").getAsString().split("\"")[1];
		assertEquals("file/user/admin/sign/" + name + ".gif", link);
		// Downloading by that relative path returns the same bytes that were uploaded.
		assertArrayEquals(image, browser.bytes("GET", "/UtilAction_downloadFile.action?fileRelativePath=" + link, null, null));

		// An update that drops the picture removes it; a delete removes the signature's pictures only.
		for (String picture : new String[] { "_b", "_c" }) {
			browser.upload("/UtilAction_uploadImage.action", Collections.<String, String>emptyMap(), "file",
					name + picture + ".gif", image);
		}
		// A second signature claims the _c picture, so deleting the first must leave it alone.
		form("saveSign", "signType", "2", "signName", name + "_c", "signContent", "<img src=\"file/image/" + name + "_c.gif\" />");
		// The update swaps the original picture for _b, which should move _b into the folder and
		// remove the original.
		form("updateSign", "signID", sign.get("signID").getAsString(), "signType", "2", "signName", name,
				"signContent", "<img src=\"file/image/" + name + "_b.gif\" />");
		String folder = Util.getRealPath() + "\\file\\user\\admin\\sign\\" + name;
		assertTrue(new File(folder + "_b.gif").exists());
		assertFalse(new File(folder + ".gif").exists());
		// Deleting the first signature removes its _b picture but not _c, which belongs to the
		// other signature.
		browser.direct("SignAction", "deleteSign", JsonParser.parseString("[" + sign.get("signID") + "]"));
		assertFalse(new File(folder + "_b.gif").exists());
		assertTrue(new File(folder + "_c.gif").exists());
		// Deletes the _c signature to finish.
		browser.direct("SignAction", "deleteSign", JsonParser.parseString("[" + list("2", name + "_c").get(0)
				.getAsJsonObject().get("signID") + "]"));
	}
}
