/*
 * Tests UserAction through WebApp browsers, using both direct router calls and Struts .action
 * URLs, covering login, the user list and the changes admin can make. Its static helpers are
 * shared with other tests. admin gives a browser past the licence screen and logged in, addUser
 * saves a userForm under a nanoTime number, and deleteUsers removes users with transferFlag false.
 * Tests delete the users they add in finally blocks, and the captcha test sets its system setting
 * back, so later tests meet the same data.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.valnoza.WebApp;

/** Users over the business router and Struts URLs: login, the user list and its changes. */
public class UserActionTest {
	/**
	 * The refusal text for a user lacking a right. Depending on the call, it arrives in
	 * errors.message, in data, or inside a Struts response body.
	 */
	static final String REFUSED = "很抱歉,您无该操作权限！";

	/** admin's browser, past the licence screen as the client is before the user form opens. */
	public static WebApp admin() throws Exception {
		// The verify request is sent before login, and the login must succeed or the helper fails.
		WebApp admin = new WebApp();
		admin.request("GET", "/SoftCopyrightAction_verify.action", null, null);
		assertTrue(admin.login("admin", "123456").get("success").getAsBoolean());
		return admin;
	}

	/** The user form as admin fills it: role 1 and the rights given, e.g. "7" (modifyUserPassword). */
	static Map<String, String> userForm(String userNo, String rights) {
		Map<String, String> form = new HashMap<String, String>();
		// Optional fields are sent as empty strings, and the fixed codes below are sent unchanged
		// with every form.
		for (String field : "userHandset,userPhone,userPlace,userAddress,userIDcard,userQQ,userMSN,userZipcode,userMemo,imageName,userBirthday".split(",")) {
			form.put(field, "");
		}
		form.put("userNo", userNo);
		form.put("userName", "N" + userNo);
		form.put("userMailAddress", userNo + "@example.com");
		form.put("userIsManager", "0");
		form.put("userRole", "1");
		form.put("userRights", rights);
		form.put("userSex", "10010001");
		form.put("userIsMarry", "10020001");
		form.put("userDepartment", "10001");
		form.put("userPosition", "10040001");
		return form;
	}

	static JsonObject saveUser(WebApp admin, Map<String, String> form) throws Exception {
		return admin.form("UserAction", "saveUser", form).getAsJsonObject();
	}

	/** Adds a user with the given rights; answers its number. */
	public static String addUser(WebApp admin, String rights) throws Exception {
		// nanoTime keeps user numbers apart between calls and runs; the save must succeed, or the
		// helper fails showing the answer.
		String userNo = "u" + System.nanoTime();
		JsonObject answer = saveUser(admin, userForm(userNo, rights));
		assertTrue(answer.toString(), answer.get("success").getAsBoolean());
		return userNo;
	}

	/** A String[] argument (a JsonElement: direct takes a lone String as the router's name). */
	static JsonArray strings(String... values) {
		JsonArray array = new JsonArray();
		for (String value : values) {
			array.add(value);
		}
		return array;
	}

	public static JsonObject deleteUsers(WebApp admin, String... userNos) throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("transferFlag", false);
		params.add("userNoArray", strings(userNos));
		return admin.direct("UserAction", "deleteUser", params).getAsJsonObject();
	}

	static String message(JsonElement submit) {
		return submit.getAsJsonObject().getAsJsonObject("errors").get("message").getAsString();
	}

	public static JsonObject page(String property) {
		JsonObject params = new JsonObject();
		params.addProperty("start", 0);
		params.addProperty("limit", 20);
		// Builds the first page, start 0 and limit 20, with one ascending sort on the given
		// property.
		params.add("sort", JsonParser.parseString("[{\"property\":\"" + property + "\",\"direction\":\"ASC\"}]"));
		return params;
	}

	private static JsonObject getUser(WebApp browser, String userNo) throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("userNo", userNo);
		return browser.direct("UserAction", "getUser", params).getAsJsonObject().getAsJsonObject("data");
	}

	@Test
	public void addListChangeAndDeleteUsers() throws Exception {
		WebApp admin = admin();
		String a = addUser(admin, "7");
		String b = addUser(admin, "7");
		try {
			// Saving an existing user number is refused, and so is a new user with empty rights.
			assertEquals("用户帐号已被使用！", message(saveUser(admin, userForm(a, "7"))));
			Map<String, String> form = userForm("v" + System.nanoTime(), "7");
			form.put("userRights", "");
			assertEquals("用户权限不能为空！", message(saveUser(admin, form)));

			// At least three users match the example.com filter; adding userNo narrows the total
			// to a's single row.
			JsonObject params = page("userNo");
			params.addProperty("userMailAddress", "@example.com");
			JsonObject list = admin.direct("UserAction", "getUserList", params).getAsJsonObject();
			assertTrue(list.toString(), list.get("total").getAsLong() >= 3);
			params.addProperty("userNo", a);
			assertEquals(1, admin.direct("UserAction", "getUserList", params).getAsJsonObject().get("total").getAsLong());

			JsonObject user = getUser(admin, a);
			assertEquals("N" + a, user.get("userName").getAsString());
			assertEquals("1", user.get("userFlag").getAsString());

			// The update form also sets userType, a new name and a photo. After the name change
			// succeeds, reusing admin's mail address is refused, and then an empty role is
			// refused.
			form = userForm(a, "7,6");
			form.put("userType", "admin");
			form.put("userName", "M" + a);
			form.put("userPhoto", "photo.gif");
			JsonObject updated = admin.form("UserAction", "updateUser", form).getAsJsonObject();
			assertTrue(updated.toString(), updated.get("success").getAsBoolean());
			assertEquals("M" + a, getUser(admin, a).get("userName").getAsString());
			form.put("userMailAddress", "admin@example.com");
			assertEquals("用户邮箱已被使用！", message(admin.form("UserAction", "updateUser", form)));
			form.put("userRole", "");
			assertEquals("用户角色不能为空！", message(admin.form("UserAction", "updateUser", form)));

			// Freezing moves userFlag from "1" to "4" and turns a's login into the frozen message.
			// admin cannot be frozen, and unfreezing returns the flag to "1".
			assertTrue(admin.direct("UserAction", "freezeUser", strings(a)).getAsJsonObject().get("success").getAsBoolean());
			assertEquals("4", getUser(admin, a).get("userFlag").getAsString());
			assertEquals("帐号被冻结，请联系系统管理员！", message(new WebApp().login(a, "123456")));
			assertEquals("冻结失败！不允许冻结超级管理员或用户本身！",
					admin.direct("UserAction", "freezeUser", strings("admin")).getAsJsonObject().get("data").getAsString());
			admin.direct("UserAction", "unFreezeUser", strings(a));
			assertEquals("1", getUser(admin, a).get("userFlag").getAsString());

			// a changes its own password over the Struts URL, whose body is searched for the
			// success text; afterwards the old password fails and the new one works.
			WebApp browser = new WebApp();
			assertTrue(browser.login(a, "123456").get("success").getAsBoolean());
			String changed = browser.request("POST", "/UserAction_modifyUserPassword.action",
					"application/x-www-form-urlencoded", "oldUserPassword=123456&userPassword=abc");
			assertTrue(changed, changed.contains("\"success\":true"));
			assertEquals("密码不正确！", message(new WebApp().login(a, "123456")));
			WebApp second = new WebApp();
			assertTrue(second.login(a, "abc").get("success").getAsBoolean());
			// the second login of the same user ends the first browser's login
			assertEquals("", browser.request("POST", "/UserAction_modifyUserPassword.action",
					"application/x-www-form-urlencoded", "oldUserPassword=abc&userPassword=abc"));
			// With the password now "abc", giving 123456 as the old password is refused for the
			// second browser.
			String wrongOld = second.request("POST", "/UserAction_modifyUserPassword.action",
					"application/x-www-form-urlencoded", "oldUserPassword=123456&userPassword=abc");
			assertTrue(wrongOld, wrongOld.contains("修改失败！旧密码不正确！"));

			// Resetting puts a's password back to 123456, as the fresh login shows. a's own
			// attempt to reset admin's password is then refused with the super-administrator
			// message.
			assertTrue(admin.direct("UserAction", "resetUserPassword", new JsonPrimitive(a)).getAsJsonObject().get("success").getAsBoolean());
			browser = new WebApp();
			assertTrue(browser.login(a, "123456").get("success").getAsBoolean());
			assertEquals("重置失败！不允许重置超级管理员密码！",
					browser.direct("UserAction", "resetUserPassword", new JsonPrimitive("admin")).getAsJsonObject().get("data").getAsString());

			// a has logged in at least three times by now, so its login list totals three or more.
			JsonObject logins = page("userLoginID");
			logins.addProperty("userNo", a);
			assertTrue(admin.direct("UserAction", "getUserLoginList", logins).getAsJsonObject().get("total").getAsLong() >= 3);

			// The export holds row 0 and a's row 1, so getLastRowNum is 1. Column 1 carries the
			// user number and column 27 the department name.
			byte[] xls = admin.bytes("GET", "/UserAction_export.action?userNo=" + a, null, null);
			HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
			assertEquals(1, sheet.getLastRowNum());
			assertEquals(a, sheet.getRow(1).getCell(1).getStringCellValue());
			assertEquals("管理部", sheet.getRow(1).getCell(27).getStringCellValue());

			assertEquals("删除失败！不允许删除超级管理员或用户本身！", deleteUsers(admin, "admin").get("data").getAsString());
		} finally {
			// The finally block must delete both users successfully, after which a can no longer
			// log in.
			JsonObject deleted = deleteUsers(admin, a, b);
			assertTrue(deleted.toString(), deleted.get("success").getAsBoolean());
		}
		assertFalse(new WebApp().login(a, "123456").get("success").getAsBoolean());
	}

	@Test
	public void deletingAUserHandsItsSharedMailAccountAndProxyToTheSharer() throws Exception {
		WebApp admin = admin();
		// a gets rights "22,27" and saves a mail account and then a proxy, each naming admin in
		// shareUser.
		String a = addUser(admin, "22,27");
		String name = a + "@mail.test";
		long id = 0;
		try {
			WebApp browser = new WebApp();
			assertTrue(browser.login(a, "123456").get("success").getAsBoolean());
			// Name-value pairs for the mail account form, put into a map two at a time.
			String[] fields = { "mailAccountName", name, "mailAccountType", "1", "mailFormAddress", name,
					"mailFormPersonal", "Tester", "mailReplyToAddress", name, "mailReplyToPersonal", "Tester",
					"mailUserName", name, "mailPassword", "secret", "smtpHost", "127.0.0.1", "smtpPort", "3025",
					"pop3Host", "127.0.0.1", "pop3Port", "3110", "imapHost", "127.0.0.1", "imapPort", "3143",
					"connectionTimeout", "30", "mailAccountMemo", "", "shareUser", "系统管理员[admin]",
					"mailAccountTestSendFlag", "0", "mailAccountTestReceivedFlag", "0" };
			Map<String, String> form = new HashMap<String, String>();
			for (int i = 0; i < fields.length; i += 2) {
				form.put(fields[i], fields[i + 1]);
			}
			JsonObject saved = browser.form("MailAccountAction", "saveMailAccount", form).getAsJsonObject();
			assertTrue(saved.toString(), saved.get("success").getAsBoolean());
			// The proxy form reuses the mail account form with proxy fields added; proxyMemo
			// carries a's number so that the proxy can be found again afterwards.
			form.put("proxyServer", a + ".test");
			form.put("proxyPort", "8080");
			form.put("proxyType", "10240002");
			form.put("proxyMemo", a);
			saved = browser.form("ProxyAction", "saveProxy", form).getAsJsonObject();
			assertTrue(saved.toString(), saved.get("success").getAsBoolean());
			JsonObject params = page("mailAccountName");
			params.addProperty("mailAccountName", name);
			// The account id is read before deleting a, so that the ownership check and the
			// finally block can use it.
			id = admin.direct("MailAccountAction", "getMailAccountList", params).getAsJsonObject().getAsJsonArray("root")
					.get(0).getAsJsonObject().get("mailAccountID").getAsLong();
			assertTrue(deleteUsers(admin, a).get("success").getAsBoolean());
			// the sharer, not the deleted owner, owns the account now
			assertEquals("系统管理员[admin]", admin.direct("MailAccountAction", "getBelongUser", new JsonPrimitive(id)).getAsString());
			params = page("proxyServer");
			params.addProperty("proxyMemo", a);
			long proxyID = admin.direct("ProxyAction", "getProxyList", params).getAsJsonObject().getAsJsonArray("root")
					.get(0).getAsJsonObject().get("proxyID").getAsLong();
			assertEquals("系统管理员[admin]", admin.direct("ProxyAction", "getBelongUser", new JsonPrimitive(proxyID)).getAsString());
		} finally {
			// Deleting a again covers a failure before the delete in the try; the mail account is
			// removed by its id.
			deleteUsers(admin, a);
			admin.direct("MailAccountAction", "deleteMailAccount", JsonParser.parseString("[" + id + "]"));
		}
	}

	@Test
	public void theTrialHoldsAtMostFiveUsers() throws Exception {
		WebApp admin = admin();
		// users is the total on the first page. Users are added until the total reaches five, e.g.
		// three existing users means two added, and then a sixth save must be refused with the
		// trial's limit message.
		long users = admin.direct("UserAction", "getUserList", page("userNo")).getAsJsonObject().get("total").getAsLong();
		List<String> added = new ArrayList<String>();
		try {
			while (users + added.size() < 5) {
				added.add(addUser(admin, "7"));
			}
			JsonObject sixth = saveUser(admin, userForm("u" + System.nanoTime(), "7"));
			assertFalse(sixth.get("success").getAsBoolean());
			assertEquals("试用版使用人数已达到上限5个，不能再添加，如需更多点数，请联系我们。", message(sixth));
		} finally {
			// Only the users this test added are deleted; with none added, the call gets an empty
			// array.
			deleteUsers(admin, added.toArray(new String[0]));
		}
	}

	@Test
	public void loginCountsWrongPasswordsAndFreezesAtTheTenth() throws Exception {
		WebApp admin = admin();
		String a = addUser(admin, "7");
		try {
			// An unknown user number gets the account message, not the password one.
			assertEquals("帐号不正确！", message(new WebApp().login("nobody" + System.nanoTime(), "123456")));
			WebApp browser = new WebApp();
			// Nine wrong passwords leave the error count at 9 and the flag at "1". The tenth sets
			// the flag to "4", after which even the right password is refused as frozen.
			for (int i = 1; i < 10; i++) {
				assertEquals("密码不正确！", message(browser.login(a, "wrong")));
			}
			JsonObject user = getUser(admin, a);
			assertEquals(9, user.get("userLoginErrorDegree").getAsInt());
			assertEquals("1", user.get("userFlag").getAsString());
			assertEquals("密码不正确！", message(browser.login(a, "wrong")));
			assertEquals("4", getUser(admin, a).get("userFlag").getAsString());
			assertEquals("帐号被冻结，请联系系统管理员！", message(browser.login(a, "123456")));
		} finally {
			deleteUsers(admin, a);
		}
	}

	@Test
	public void loginChecksTheCaptchaWhenItIsOn() throws Exception {
		WebApp admin = admin();
		try {
			// The captcha is switched on here and off again in finally, as the flag applies to
			// every later login.
			setCaptcha(admin, "1");
			WebApp browser = new WebApp();
			// Fetching the captcha image puts six characters in the session under "rand", which
			// getSessionValue reads back. A login without a captcha field is refused, and the
			// upper-cased value is accepted.
			browser.bytes("GET", "/UtilAction_getCaptcha.action", null, null);
			String rand = browser.direct("UtilAction", "getSessionValue", new JsonPrimitive("rand")).getAsString();
			assertEquals(6, rand.length());
			assertEquals("验证码不正确！", message(browser.login("admin", "123456")));
			Map<String, String> form = new HashMap<String, String>();
			form.put("userNo", "admin");
			form.put("userPassword", "123456");
			form.put("captcha", rand.toUpperCase());
			JsonObject answer = browser.form("UserAction", "login", form).getAsJsonObject();
			assertTrue(answer.toString(), answer.get("success").getAsBoolean());
		} finally {
			setCaptcha(admin, "0");
		}
	}

	/**
	 * Each call also sends pageSize 15 and stockCordon 1 with the captcha flag.
	 */
	static void setCaptcha(WebApp admin, String captchaFlag) throws Exception {
		JsonObject set = new JsonObject();
		set.addProperty("captchaFlag", captchaFlag);
		set.addProperty("pageSize", 15);
		set.addProperty("stockCordon", 1);
		admin.direct("UtilAction", "updateSystemSet", set);
	}

	@Test
	public void managersNeedTheAdministratorRoleAndEveryRight() throws Exception {
		WebApp admin = admin();
		// With role 1, only the missing rights are reported. With role 99 the role message comes
		// first, and with an empty role the empty-role message, so the role checks run before the
		// rights check.
		Map<String, String> form = userForm("m" + System.nanoTime(), "1,2");
		form.put("userIsManager", "1");
		assertEquals("管理员用户必须拥有所有权限。", message(saveUser(admin, form)));
		form.put("userRole", "99");
		assertEquals("管理员用户必须拥有“系统管理员”角色。", message(saveUser(admin, form)));
		form.put("userRole", "");
		assertEquals("用户角色不能为空！", message(saveUser(admin, form)));
	}

	@Test
	public void aUserWithoutTheRightsIsRefused() throws Exception {
		WebApp admin = admin();
		// A user with right "53" alone can log in, but every user change below is refused: save,
		// update, delete, freeze, unfreeze, password reset and its own password change.
		String a = addUser(admin, "53");
		try {
			WebApp browser = new WebApp();
			browser.request("GET", "/SoftCopyrightAction_verify.action", null, null);
			assertTrue(browser.login(a, "123456").get("success").getAsBoolean());
			assertEquals(REFUSED, message(saveUser(browser, userForm("x" + System.nanoTime(), "53"))));
			Map<String, String> form = userForm(a, "53");
			form.put("userType", "admin");
			assertEquals(REFUSED, message(browser.form("UserAction", "updateUser", form)));
			assertEquals(REFUSED, deleteUsers(browser, "admin").get("data").getAsString());
			for (String method : new String[] { "freezeUser", "unFreezeUser" }) {
				assertEquals(REFUSED, browser.direct("UserAction", method, strings("admin")).getAsJsonObject().get("data").getAsString());
			}
			assertEquals(REFUSED, browser.direct("UserAction", "resetUserPassword", new JsonPrimitive("admin"))
					.getAsJsonObject().get("data").getAsString());
			assertTrue(browser.request("POST", "/UserAction_modifyUserPassword.action", "application/x-www-form-urlencoded",
					"oldUserPassword=123456&userPassword=abc").contains(REFUSED));
		} finally {
			deleteUsers(admin, a);
		}
	}

	@Test
	public void logoutAndExitEndTheLogin() throws Exception {
		// Each of logout and exit is tried in a fresh browser. Export answers a non-empty body
		// while logged in and an empty one afterwards.
		for (String path : new String[] { "/UserAction_logout.action", "/UserAction_exit.action" }) {
			WebApp browser = new WebApp();
			browser.login("admin", "123456");
			assertTrue(browser.request("GET", "/UserAction_export.action", null, null).length() > 0);
			browser.request("GET", path, null, null);
			assertEquals("", browser.request("GET", "/UserAction_export.action", null, null));
		}
	}
}
