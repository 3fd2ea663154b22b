/*
 * Exercises UtilAction's file handling over HTTP with an admin session: image uploads, a base64
 * picture upload, file downloads and the rights-checked download address. Each test first logs the
 * shared browser in, then goes through the two helpers, which parse the server's reply as a JSON
 * object. Uploading the same name twice must give a renamed second file while the first one's
 * bytes stay intact.
 */
package com.valnoza.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.Base64;
import java.util.Collections;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** UtilAction's files: images and pictures uploaded, a download's address by right, a file downloaded. */
public class UtilActionFileTest {

	/**
	 * JUnit builds a new instance for each test method, so every test gets its own browser and
	 * must log in itself.
	 */
	private final WebApp browser = new WebApp();

	/**
	 * Sends the bytes as the multipart field "file" under the given name, with no other form
	 * fields.
	 */
	private JsonObject uploadImage(String name, byte[] content) throws Exception {
		return JsonParser.parseString(browser.upload("/UtilAction_uploadImage.action",
				Collections.<String, String>emptyMap(), "file", name, content)).getAsJsonObject();
	}

	private JsonObject get(String path) throws Exception {
		return JsonParser.parseString(browser.request("GET", path, null, null)).getAsJsonObject();
	}

	@Test
	public void anUploadedImageIsDownloadedBackAndASecondOneIsRenamed() throws Exception {
		browser.login("admin", "123456");
		// The nanoTime suffix gives a name no earlier run has used, so the first upload keeps it
		// unchanged.
		String name = "logo" + System.nanoTime();
		byte[] image = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0 };
		// Only the extension differs from the accepted upload below, so this refusal depends on
		// the name, not the content.
		JsonObject refused = uploadImage(name + ".txt", image);
		assertFalse(refused.get("success").getAsBoolean());
		assertEquals("文件并非有效的图片格式，图片更新失败！", refused.get("message").getAsString());

		JsonObject first = uploadImage(name + ".gif", image);
		assertEquals("图片更新成功！", first.get("message").getAsString());
		assertEquals(name + ".gif", first.get("fileName").getAsString());
		// A second upload under the same name is stored as name(1).gif even though its three bytes
		// differ from the first image.
		assertEquals(name + "(1).gif", uploadImage(name + ".gif", new byte[] { 'G', 'I', 'F' }).get("fileName")
				.getAsString());
		// The download returns the first upload's ten bytes, which shows the rename at the step
		// above left the first file untouched.
		assertArrayEquals(image, browser.bytes("GET", "/UtilAction_downloadFile.action?fileRelativePath="
				+ URLEncoder.encode("/file/image/" + name + ".gif", "UTF-8"), null, null));
		// This path has no leading slash and is not encoded; for a file that doesn't exist, the
		// reply is a page containing the deletion notice, not JSON.
		String missing = browser.request("GET", "/UtilAction_downloadFile.action?fileRelativePath=file/image/"
				+ name + "-missing.gif", null, null);
		assertTrue(missing, missing.contains("文件已被非法删除"));
	}

	@Test
	public void aPictureSentAsBase64IsSaved() throws Exception {
		browser.login("admin", "123456");
		// Base64 output can contain '+', '/' and '=', so it is URL-encoded before going into the
		// imgStr form field.
		String form = "imgStr=" + URLEncoder.encode(Base64.getEncoder().encodeToString(new byte[] { -1, -40, -1, 1 }),
				"UTF-8");
		JsonObject saved = JsonParser.parseString(browser.request("POST", "/UtilAction_uploadFile.action",
				"application/x-www-form-urlencoded", form)).getAsJsonObject();
		assertTrue(saved.toString(), saved.get("success").getAsBoolean());
		// A GET without imgStr gets the failure message.
		assertEquals("上传失败！", get("/UtilAction_uploadFile.action").get("message").getAsString());
	}

	@Test
	public void theDownloadAddressIsGivenOnlyWithTheRight() throws Exception {
		browser.login("admin", "123456");
		JsonObject users = get("/UtilAction_download.action?rightsNo=addUser&downloadType=userExport");
		assertTrue(users.get("success").getAsBoolean());
		assertEquals("userExport.action", users.get("url").getAsString());
		byte[] sheet = browser.bytes("GET", "/" + users.get("url").getAsString(), null, null);
		// The sheet's first four bytes, read big-endian, must equal D0CF11E0, the
		// compound-document signature that .xls files start with.
		assertEquals("an .xls sheet", 0xD0CF11E0, java.nio.ByteBuffer.wrap(sheet).getInt());
		assertEquals("companyExport.action",
				get("/UtilAction_download.action?rightsNo=importCompany&downloadType=companyExport").get("url")
						.getAsString());
		JsonObject denied = get("/UtilAction_download.action?rightsNo=noSuchRight&downloadType=userExport");
		assertFalse(denied.get("success").getAsBoolean());
		assertEquals("很抱歉,您无该操作权限！", denied.get("message").getAsString());
		// Even when the right is refused, url is present as an empty string, not left out.
		assertEquals("", denied.get("url").getAsString());
	}
}
