/*
 * Uploads files through UploadAction as a logged-in admin and checks the returned fileName. It
 * must be 36 characters of lowercase hex and dashes, with the original extension kept when the
 * name has one. The first test then fetches the saved image by that name under /file/image/ and
 * compares the bytes.
 */
package com.valnoza.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** An image uploaded under a new name into the application's file/image folder, from where it is served. */
public class UploadActionTest {

	@Test
	public void anUploadedImageIsSavedUnderANewNameAndServed() throws Exception {
		WebApp browser = new WebApp();
		browser.login("admin", "123456");
		// The PNG signature followed by three data bytes; the served file must match them byte for
		// byte.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3 };
		JsonObject answer = JsonParser.parseString(browser.upload("/UploadAction_upload.action",
				Collections.<String, String>emptyMap(), "upload", "photo.png", image)).getAsJsonObject();
		assertTrue(answer.toString(), answer.get("success").getAsBoolean());
		String fileName = answer.get("fileName").getAsString();
		assertTrue(fileName, fileName.matches("[0-9a-f-]{36}\\.png"));
		assertArrayEquals(image, browser.bytes("GET", "/file/image/" + fileName, null, null));
	}

	@Test
	public void aNameWithoutADotIsSavedToo() throws Exception {
		WebApp browser = new WebApp();
		browser.login("admin", "123456");
		JsonObject answer = JsonParser.parseString(browser.upload("/UploadAction_upload.action",
				Collections.<String, String>emptyMap(), "upload", "photo", new byte[] { 1, 2, 3 })).getAsJsonObject();
		assertTrue(answer.toString(), answer.get("fileName").getAsString().matches("[0-9a-f-]{36}"));
	}
}
