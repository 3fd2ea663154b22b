/*
 * Tests the mail account actions through an admin WebApp session. Save and update go as form
 * posts, lists, states and deletes as Direct calls, and export and import as Struts URLs. Every
 * account name carries the per-test suffix, and each listing filters on it, so rows from other
 * runs never enter the counts. The tests cover the name rules, the state flags, an exported sheet
 * imported back, and a share user who can list an account but not change it.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** Mail accounts, called over the Direct router and Struts URLs as the Ext client calls them. */
public class MailAccountActionTest {
	private WebApp admin;
	/**
	 * New for each test; it is built into every account name and used as the listing filter.
	 */
	private String suffix;

	@Before
	public void login() throws Exception {
		admin = new WebApp();
		// As the client does: the licence screen first, then the login form.
		admin.request("GET", "/SoftCopyrightAction_verify.action", null, null);
		admin.login("admin", "123456");
		suffix = "m" + System.nanoTime();
	}

	/**
	 * Fills every field the save form sends, then applies the name/value pairs in more, which
	 * overwrite the defaults: account(n, "smtpPort", "2525") sends 2525 instead of 3025.
	 */
	private Map<String, String> account(String name, String... more) {
		Map<String, String> form = new HashMap<String, String>();
		String[] fields = { "mailAccountName", name, "mailAccountType", "1", "mailFormAddress", name,
				"mailFormPersonal", "Tester", "mailReplyToAddress", name, "mailReplyToPersonal", "Tester",
				"mailUserName", name, "mailPassword", "secret", "smtpHost", "127.0.0.1", "smtpPort", "3025",
				"pop3Host", "127.0.0.1", "pop3Port", "3110", "imapHost", "127.0.0.1", "imapPort", "3143",
				"connectionTimeout", "30", "mailAccountMemo", "", "shareUser", "", "mailAccountTestSendFlag", "0",
				"mailAccountTestReceivedFlag", "0" };
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		for (int i = 0; i < more.length; i += 2) {
			form.put(more[i], more[i + 1]);
		}
		return form;
	}

	private String name(String local) {
		return local + "." + suffix + "@mail.test";
	}

	private static JsonObject save(WebApp browser, String method, Map<String, String> form) throws Exception {
		return browser.form("MailAccountAction", method, form).getAsJsonObject();
	}

	/**
	 * Form posts report refusals under errors.message, and this reads that text.
	 */
	private static String message(JsonObject submit) {
		return submit.getAsJsonObject("errors").get("message").getAsString();
	}

	/** One Direct call on MailAccountAction; a String datum is JSON text. */
	private static JsonElement call(WebApp browser, String method, Object datum) throws Exception {
		// A long id becomes a JSON number, text such as [1,2] becomes an array, and a quoted pair
		// of quotes becomes an empty JSON string.
		return browser.direct("MailAccountAction", method, JsonParser.parseString(String.valueOf(datum)));
	}

	private JsonElement call(String method, Object datum) throws Exception {
		return call(admin, method, datum);
	}

	/** A listing of this test's accounts, in the order of the sort property. */
	private JsonArray list(WebApp browser, String method, String sort, String... filter) throws Exception {
		// First page of up to 20 rows, sorted ascending on sort, filtered on the suffix by name
		// and on any extra name/value pairs.
		JsonObject params = JsonParser.parseString("{\"start\":0,\"limit\":20,\"sort\":[{\"property\":\"" + sort
				+ "\",\"direction\":\"ASC\"}]}").getAsJsonObject();
		params.addProperty("mailAccountName", suffix);
		for (int i = 0; i < filter.length; i += 2) {
			params.addProperty(filter[i], filter[i + 1]);
		}
		JsonObject store = call(browser, method, params).getAsJsonObject();
		// A total equal to the row count shows that the 20-row limit cut nothing; the store JSON
		// serves as the failure message.
		assertEquals(store.toString(), store.get("total").getAsInt(), store.getAsJsonArray("root").size());
		return store.getAsJsonArray("root");
	}

	private JsonArray list(String... filter) throws Exception {
		return list(admin, "getMailAccountList", "mailAccountName", filter);
	}

	private static long id(JsonArray rows, int i) {
		return rows.get(i).getAsJsonObject().get("mailAccountID").getAsLong();
	}

	private static String field(JsonArray rows, int i, String name) {
		return rows.get(i).getAsJsonObject().get(name).getAsString();
	}

	/**
	 * Saves a and b, with a's send-test flag at 1, and lists them. The name sort puts a at index 0
	 * and b at index 1.
	 */
	private JsonArray saveTwo() throws Exception {
		assertTrue(save(admin, "saveMailAccount", account(name("a"), "mailAccountTestSendFlag", "1")).get("success")
				.getAsBoolean());
		assertTrue(save(admin, "saveMailAccount", account(name("b"))).get("success").getAsBoolean());
		return list();
	}

	@Test
	public void accountsAreSavedListedUpdatedAndDeleted() throws Exception {
		JsonArray rows = saveTwo();
		// A name without @ fails the format check, and a's name again is reported as occupied.
		assertEquals("邮箱帐户格式有误！", message(save(admin, "saveMailAccount", account("c." + suffix))));
		assertEquals("邮箱帐户已被占用！", message(save(admin, "saveMailAccount", account(name("a")))));
		assertEquals(2, rows.size());
		long a = id(rows, 0);
		long b = id(rows, 1);
		// The listing returns the password as it was saved.
		assertEquals("secret", field(rows, 0, "mailPassword"));
		JsonArray received = list(admin, "getMailAccountReceiveList", "mailAccountName");
		assertEquals(2, received.size());
		// b has never received mail, so its receive log holds the never-received text.
		assertEquals("从未接收过邮件", field(received, 1, "mailAccountReceiveLog"));
		// a's send flag comes back as saved in saveTwo and its login state is 1, while b's state,
		// read from the map keyed by id, is 0.
		assertEquals("1", call("getMailAccountTest", a).getAsJsonObject().get("mailAccountTestSendFlag").getAsString());
		assertEquals("1", call("getMailAccountState", a).getAsJsonObject().get("mailAccountLoginState").getAsString());
		JsonObject states = call("getMailAccountStateMap", "\"\"").getAsJsonObject();
		assertEquals("0", states.getAsJsonObject("" + b).get("mailAccountLoginState").getAsString());
		// The owning user is the admin who saved b, and no share user was set.
		assertEquals("系统管理员[admin]", call("getBelongUser", b).getAsString());
		assertEquals("", call("getShareUser", b).getAsString());

		// The update keeps the id and changes only the port. Updating b to a's name is refused as
		// occupied.
		assertTrue(save(admin, "updateMailAccount", account(name("b"), "mailAccountID", "" + b, "smtpPort", "2525"))
				.get("success").getAsBoolean());
		assertEquals("2525", field(list(), 1, "smtpPort"));
		assertEquals("邮箱帐户已被占用！",
				message(save(admin, "updateMailAccount", account(name("a"), "mailAccountID", "" + b))));

		// Turns off the send function of a alone. Filtering on the flag then finds a under 0 and
		// only b under 1.
		JsonObject off = call("updateMailAccountState", "{\"type\":\"mailAccountSendFunctionFlag\","
				+ "\"mailAccountSendFunctionFlag\":\"0\",\"mailAccountIDArray\":[" + a + "]}").getAsJsonObject();
		assertTrue(off.get("success").getAsBoolean());
		assertEquals(a, id(list("mailAccountSendFunctionFlag", "0"), 0));
		assertEquals(1, list("mailAccountSendFunctionFlag", "1").size());

		assertTrue(call("deleteMailAccount", "[" + a + "," + b + "]").getAsJsonObject().get("success").getAsBoolean());
		assertEquals(0, list().size());
		// Deleting also clears the accounts from the receive listing.
		assertEquals(0, list(admin, "getMailAccountReceiveList", "mailAccountName").size());
	}

	@Test
	public void exportedSheetImportsBackAndABadRowIsCounted() throws Exception {
		JsonArray saved = saveTwo();
		// Exports this test's accounts, then deletes them so the import is not refused for
		// occupied names.
		byte[] xls = admin.bytes("GET", "/MailAccountAction_export.action?mailAccountName=" + suffix, null, null);
		call("deleteMailAccount", "[" + id(saved, 0) + "," + id(saved, 1) + "]");
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls));
		HSSFSheet sheet = book.getSheetAt(0);
		// One header row plus one row per account; column 1 holds the account name.
		assertEquals(3, sheet.getPhysicalNumberOfRows());
		assertEquals(name("a"), sheet.getRow(1).getCell(1).getStringCellValue());
		// The added row's name lacks @, and it is the one failure the import reports.
		sheet.createRow(3).createCell(1).setCellValue("no-address-" + suffix);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);

		String answer = admin.upload("/MailAccountAction_import_.action", new HashMap<String, String>(), "file", "m.xls",
				out.toByteArray());
		assertEquals("导入邮箱完成！其中：2个导入成功，1个导入失败。",
				JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString());
		// An .xlsx upload holding only the four bytes of a zip signature cannot be read and yields
		// the import error message.
		assertEquals("导入邮箱帐户异常", JsonParser.parseString(admin.upload("/MailAccountAction_import_.action",
				new HashMap<String, String>(), "file", "m.xlsx", new byte[] { 'P', 'K', 3, 4 })).getAsJsonObject().get("message").getAsString());
		JsonArray imported = list();
		assertEquals(2, imported.size());
		// Password and port survive the export and import.
		assertEquals("secret", field(imported, 0, "mailPassword"));
		assertEquals("3025", field(imported, 1, "smtpPort"));
		call("deleteMailAccount", "[" + id(imported, 0) + "," + id(imported, 1) + "]");
		// The same edited sheet passed through WebApp.xlsx and uploaded as .xlsx must import with
		// the same counts.
		answer = admin.upload("/MailAccountAction_import_.action", new HashMap<String, String>(), "file", "m.xlsx",
				WebApp.xlsx(out.toByteArray()));
		assertEquals("导入邮箱完成！其中：2个导入成功，1个导入失败。",
				JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString());
		imported = list();
		assertEquals("secret", field(imported, 0, "mailPassword"));
		call("deleteMailAccount", "[" + id(imported, 0) + "," + id(imported, 1) + "]");
	}

	@Test
	public void aSharedUserSeesTheAccountButMayNotChangeIt() throws Exception {
		// The modulo keeps the number after mu to at most nine digits.
		String userNo = "mu" + System.nanoTime() % 1000000000;
		JsonObject added = ProxyActionTest.newUser(admin, userNo, "23");
		assertTrue(added.toString(), added.get("success").getAsBoolean());
		try {
			// The shareUser form text, which getShareUser answers unchanged.
			String share = "Shared[" + userNo + "]";
			assertTrue(save(admin, "saveMailAccount", account(name("s"), "shareUser", share)).get("success")
					.getAsBoolean());
			long id = id(list(), 0);
			assertEquals(share, call("getShareUser", id).getAsString());

			WebApp user = new WebApp();
			assertTrue(user.login(userNo, "123456").get("success").getAsBoolean());
			assertEquals(id, id(list(user, "getMailAccountList", "mailAccountName"), 0));
			// Saving a new account is refused for lack of rights, updating the shared one gets the
			// share-user message, and the state change answers failure.
			assertEquals("很抱歉,您无该操作权限！", message(save(user, "saveMailAccount", account(name("t")))));
			assertEquals("很抱歉,共享用户不允许修改邮箱，请联系归属用户！",
					message(save(user, "updateMailAccount", account(name("s"), "mailAccountID", "" + id))));
			assertFalse(call(user, "updateMailAccountState", "{\"type\":\"mailAccountSendFunctionFlag\","
					+ "\"mailAccountSendFunctionFlag\":\"0\",\"mailAccountIDArray\":[" + id + "]}").getAsJsonObject()
					.get("success").getAsBoolean());

			// Admin's update sends shareUser as the empty default, which ends the sharing, so the
			// user's listing is empty.
			assertTrue(save(admin, "updateMailAccount", account(name("s"), "mailAccountID", "" + id)).get("success")
					.getAsBoolean());
			assertEquals(0, list(user, "getMailAccountList", "mailAccountName").size());
			call("deleteMailAccount", "[" + id + "]");
		} finally {
			// Removes the test user whether or not the assertions passed.
			admin.direct("UserAction", "deleteUser", JsonParser.parseString("{\"transferFlag\":false,\"userNoArray\":[\""
					+ userNo + "\"]}"));
		}
	}
}
