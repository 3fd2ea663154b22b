/*
 * Uploads files to ToolAction through a logged-in WebApp browser. encrypt and decrypt take a key
 * field with the file, and the test round-trips the sealed bytes back through decrypt. verifyEmail
 * takes an address list as .xls or .txt and answers counts in JSON. The written valid and invalid
 * lists are downloaded through UtilAction_downloadFile using the relative paths that answer
 * returns.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Tools: a file encrypted with a password and decrypted back; a mail address list checked. */
public class ToolActionTest {

	private final WebApp browser = new WebApp();

	private JsonObject answer(String body) {
		return JsonParser.parseString(body).getAsJsonObject();
	}

	@Test
	public void aFileEncryptedWithAPasswordDecryptsToTheSameBytes() throws Exception {
		browser.login("admin", "123456");
		String text = "first line\r\nsecond line of the file to seal\r\n";
		// A five-character key is refused with a message instead of producing encrypted bytes.
		Map<String, String> shortKey = Collections.singletonMap("key", "12345");
		assertEquals("文件加密密码过短，文件加密失败！", answer(browser.upload("/ToolAction_encrypt.action", shortKey, "file",
				"a.txt", text.getBytes("UTF-8"))).get("message").getAsString());

		Map<String, String> key = Collections.singletonMap("key", "secret7");
		byte[] sealed = browser.uploadBytes("/ToolAction_encrypt.action", key, "file", "a.txt", text.getBytes("UTF-8"));
		// Expects 8 bytes plus the text padded up to the next multiple of 8, adding a full 8 when
		// the length already is one. The 45-character text gives 8 + (5 + 1) * 8 = 56.
		assertEquals(8 + (text.length() / 8 + 1) * 8, sealed.length);
		// ISO-8859-1 maps each byte to one char, so no run of the sealed bytes may spell the plain
		// text.
		assertFalse(new String(sealed, "ISO-8859-1").contains("second line"));
		assertEquals(text, browser.upload("/ToolAction_decrypt.action", key, "file", "a_sealed.txt", sealed));
	}

	@Test
	public void aRequestWithoutAFileIsAnsweredWithItsMessage() throws Exception {
		browser.login("admin", "123456");
		// A urlencoded post with only the key and no file part gets the missing-file message.
		assertEquals("文件不存在或无效，文件加密失败！", answer(browser.request("POST", "/ToolAction_encrypt.action",
				"application/x-www-form-urlencoded", "key=secret7")).get("message").getAsString());
	}

	@Test
	public void malformedAddressesAreCountedInvalid() throws Exception {
		browser.login("admin", "123456");
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		WritableWorkbook workbook = Workbook.createWorkbook(xls);
		WritableSheet sheet = workbook.createSheet("mail", 0);
		// Neither cell is a well-formed address, so both count as invalid and the invalid
		// percentage is "100.0".
		sheet.addCell(new Label(0, 0, "no-at-sign.example.com"));
		sheet.addCell(new Label(0, 1, "two@@example.com"));
		workbook.write();
		workbook.close();
		JsonObject answer = answer(browser.upload("/ToolAction_verifyEmail.action", Collections.<String, String>emptyMap(),
				"file", "list.xls", xls.toByteArray()));
		// The check runs where the public web site answers (Util.getNetConnectStateFlag): here its
		// stand-in, which bin/mail starts.
		assertTrue(answer.toString(), answer.get("success").getAsBoolean());
		assertEquals(2, answer.get("invalidNumber").getAsInt());
		assertEquals(0, answer.get("validNumber").getAsInt());
		assertEquals("100.0", answer.get("invalidPercentage").getAsString());
	}

	@Test
	public void aTxtListIsCountedAndBothListsDownload() throws Exception {
		browser.login("admin", "123456");
		// The list is sent in GBK. The two plain addresses must count as valid and the nomx ones
		// as invalid, and each downloaded list puts one address per line, ending in the platform's
		// line separator.
		String list = "ann@greenmail.test\r\nbob@greenmail.test\r\ncat@nomx.greenmail.test\r\ndan@nomx.greenmail.test\r\n";
		JsonObject answer = answer(browser.upload("/ToolAction_verifyEmail.action", Collections.<String, String>emptyMap(),
				"file", "list.txt", list.getBytes("GBK")));
		assertEquals(answer.toString(), 2, answer.get("validNumber").getAsInt());
		assertEquals(2, answer.get("invalidNumber").getAsInt());
		String n = System.lineSeparator();
		assertEquals("ann@greenmail.test" + n + "bob@greenmail.test" + n, download(answer.get("validFileRelativePath").getAsString()));
		assertEquals("cat@nomx.greenmail.test" + n + "dan@nomx.greenmail.test" + n,
				download(answer.get("invalidFileRelativePath").getAsString()));
	}

	@Test
	public void anAddressWithCapitalsInItsDomainIsCounted() throws Exception {
		browser.login("admin", "123456");
		JsonObject answer = answer(browser.upload("/ToolAction_verifyEmail.action", Collections.<String, String>emptyMap(),
				"file", "list.txt", "Ann@GreenMail.test\r\n".getBytes("GBK")));
		// Capitals in the domain must still let the address be counted, giving a total of 1.
		assertEquals(answer.toString(), 1, answer.get("totalNumber").getAsInt());
	}

	private String download(String path) throws Exception {
		return browser.request("GET", "/UtilAction_downloadFile.action?fileRelativePath=" + URLEncoder.encode(path, "UTF-8"), null, null);
	}
}
