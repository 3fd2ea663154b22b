/*
 * Exercises CompanyAction the way the Ext JS client does: forms posted through WebApp.form, Direct
 * calls with JSON arguments, and plain Struts URLs for trees, uploads, downloads, export and
 * import. Each test logs in as admin, creates companies whose numbers start with a per-instance
 * nanoTime prefix, checks the action's messages and stored data, and deletes the companies it
 * made. Tests that add users or contacts remove them in finally blocks. ContactActionTest reuses
 * the static helpers call, addUser, deleteUser, company and under.
 */
package com.valnoza.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** CompanyAction over HTTP as the Ext JS client calls it. */
public class CompanyActionTest {

	/**
	 * Admin session used by the helpers below; a second user always gets a WebApp of its own.
	 */
	private final WebApp admin = new WebApp();

	/** A prefix of this test's company numbers (the action stores them in lower case). */
	private final String id = "co" + System.nanoTime();

	/** As the client does: the licence screen's verify (it puts the licence in the session), then the login. */
	@Before
	public void login() throws Exception {
		admin.request("GET", "/SoftCopyrightAction_verify.action", null, null);
		admin.login("admin", "123456");
	}

	/** WebApp.direct with each JSON text parsed first (a bare String there would be taken as the router's path). */
	static JsonElement call(WebApp browser, String action, String method, Object... data) throws Exception {
		Object[] json = new Object[data.length];
		for (int i = 0; i < data.length; i++) {
			// A String argument is parsed as JSON, so a number written with its quotes becomes a
			// JSON string and object text becomes an object. Anything else, such as Gson's tree
			// for a String array, passes on unchanged.
			json[i] = data[i] instanceof String ? JsonParser.parseString((String) data[i]) : data[i];
		}
		return browser.direct(action, method, json);
	}

	/**
	 * Shortcut for CompanyAction on the admin session.
	 */
	private JsonElement call(String method, Object... data) throws Exception {
		return call(admin, "CompanyAction", method, data);
	}

	/** Adds a user through UserAction.saveUser with one right that no job here checks. */
	static void addUser(WebApp admin, String user) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("userNo", user);
		form.put("userName", "U" + user);
		// Derived from the user number, so each run's user gets an address that no other run has
		// used.
		form.put("userMailAddress", user + "@users.example.com");
		form.put("userRole", "1");
		form.put("userRights", "7");
		form.put("imageName", "");
		JsonObject answer = admin.form("UserAction", "saveUser", form).getAsJsonObject();
		// Checks success and shows the whole answer on failure, so a failed setup stops the test
		// before anything depends on the user.
		assertTrue(answer.toString(), answer.get("success").getAsBoolean());
	}

	static void deleteUser(WebApp admin, String user) throws Exception {
		// Called from finally blocks, so the user is removed even when the test fails; the answer
		// must still report success.
		JsonObject answer = call(admin, "UserAction", "deleteUser",
				"{\"transferFlag\":false,\"userNoArray\":[\"" + user + "\"]}").getAsJsonObject();
		assertTrue(answer.toString(), answer.get("success").getAsBoolean());
	}

	static Map<String, String> company(String no, String name) {
		Map<String, String> form = new HashMap<String, String>();
		for (String field : new String[] { "shareUser", "companyLead", "imageName", "companyZipcode", "companyAddress",
				"companyPhone", "companyFax", "companyQQ", "companyHandset", "companySynopsis", "companyWebsite",
				"companyMemo", "companyContact", "defaultCompanyContact", "companyLogo" }) {
			form.put(field, "");
		}
		form.put("companyNo", no);
		form.put("companyFlag", "1");
		form.put("companyName", name);
		form.put("companyMailAddress", no + "@example.com");
		form.put("companyType", "10140002");
		return form;
	}

	/**
	 * Posts the form to saveCompany and returns errors.message, which holds the outcome text for
	 * both success and refusal.
	 */
	private String save(WebApp browser, Map<String, String> form) throws Exception {
		JsonObject answer = browser.form("CompanyAction", "saveCompany", form).getAsJsonObject();
		return answer.getAsJsonObject("errors").get("message").getAsString();
	}

	/**
	 * The companyNo filter matches by prefix, so list(id) finds both id + a and id + b. Rows come
	 * in ascending companyID, so the company saved second is row 1.
	 */
	private JsonObject list(String no) throws Exception {
		return call("getCompanyList", "{\"start\":0,\"limit\":20,\"companyNo\":\"" + no
				+ "\",\"sort\":[{\"property\":\"companyID\",\"direction\":\"ASC\"}]}").getAsJsonObject();
	}

	private JsonObject get(String no) throws Exception {
		return call("getCompany", "{\"companyNo\":\"" + no + "\"}").getAsJsonObject();
	}

	/**
	 * Gson turns the numbers into a JSON array tree, which call passes on without parsing; the
	 * outcome text comes back in data.
	 */
	private String delete(WebApp browser, String... nos) throws Exception {
		return call(browser, "CompanyAction", "deleteCompany", new Gson().toJsonTree(nos))
				.getAsJsonObject().get("data").getAsString();
	}

	@Test
	public void savesListsGetsUpdatesAndDeletesCompanies() throws Exception {
		assertEquals("保存成功！", save(admin, company(id + "a", "Alpha")));
		assertEquals("保存成功！", save(admin, company(id + "b", "Beta")));
		// Saving a number that is already in use is refused.
		assertEquals("公司编号已被使用！", save(admin, company(id + "a", "Again")));
		Map<String, String> used = company(id + "c", "Gamma");
		used.put("companyMailAddress", id + "a@example.com");
		// A new number with another company's mail is refused as well, and the message names the
		// mail.
		assertEquals("公司邮箱:" + id + "a@example.com已被使用！", save(admin, used));

		JsonObject list = list(id);
		assertEquals(2, list.get("total").getAsLong());
		assertEquals("Beta", list.getAsJsonArray("root").get(1).getAsJsonObject().get("companyName").getAsString());

		JsonObject a = get(id + "a").getAsJsonObject("data");
		assertEquals(id + "a@example.com", a.get("companyMailAddress").getAsString());
		assertEquals("10140002", a.get("companyType").getAsString());
		// The argument is a quoted company number, which call parses into a JSON string. The owner
		// comes back as name[number], and an empty share list comes back as an empty string.
		assertEquals("系统管理员[admin]", call("getBelongUser", "\"" + id + "a\"").getAsString());
		assertEquals("", call("getShareUser", "\"" + id + "a\"").getAsString());

		Map<String, String> update = company(id + "a", "Alpha2");
		// Several mails may be stored as one comma-separated value; the update also sets a logo
		// name.
		update.put("companyMailAddress", id + "a@example.com," + id + "x@example.com");
		update.put("companyLogo", "logo.gif");
		assertEquals("修改成功！", admin.form("CompanyAction", "updateCompany", update).getAsJsonObject()
				.getAsJsonObject("errors").get("message").getAsString());
		update.put("companyMailAddress", "not-a-mail");
		// A malformed mail is refused, and the comma list saved earlier stays, as the next read
		// shows.
		assertEquals("公司邮箱格式有误！", admin.form("CompanyAction", "updateCompany", update).getAsJsonObject()
				.getAsJsonObject("errors").get("message").getAsString());
		a = get(id + "a").getAsJsonObject("data");
		assertEquals("Alpha2", a.get("companyName").getAsString());
		assertEquals(id + "a@example.com," + id + "x@example.com", a.get("companyMailAddress").getAsString());

		assertEquals("删除成功！", delete(admin, id + "a", id + "b"));
		assertEquals(0, list(id).get("total").getAsLong());
	}

	/** The children of the node with this value in the tree that the Struts URL answers, as JSON text ("" for no node). */
	static String under(WebApp browser, String path, String value) throws Exception {
		return under(JsonParser.parseString(browser.request("GET", path, null, null)).getAsJsonObject(), value);
	}

	private static String under(JsonObject node, String value) {
		// A node matches when its value equals the wanted code; its children are returned as JSON
		// text, and that branch is not searched further.
		if (node.has("value") && value.equals(node.get("value").getAsString())) {
			return node.get("children").toString();
		}
		// Otherwise the search goes depth-first through every child and joins what each branch
		// returns, so no match gives an empty string and matches in several branches are
		// concatenated.
		StringBuilder found = new StringBuilder();
		if (node.has("children")) {
			for (JsonElement child : node.getAsJsonArray("children")) {
				found.append(under(child.getAsJsonObject(), value));
			}
		}
		return found.toString();
	}

	@Test
	public void treesListACompanyUnderItsTypePriorityAndCredit() throws Exception {
		Map<String, String> form = company(id, "Tree");
		form.put("companyPriority", "10130001");
		form.put("companyCredit", "10120001");
		assertEquals("保存成功！", save(admin, form));
		// Each entry builds one tree URL, e.g. Type gives
		// /CompanyAction_getCompanyTypeTreeStore.action. The quoted company number must appear
		// under the node for the code saved in that field.
		for (String[] tree : new String[][] { { "Type", "10140002" }, { "Priority", "10130001" }, { "Credit", "10120001" } }) {
			assertTrue(tree[0], under(admin, "/CompanyAction_getCompany" + tree[0] + "TreeStore.action", tree[1]).contains("\"" + id + "\""));
		}
		assertEquals("删除成功！", delete(admin, id));
	}

	@Test
	public void ownCompanyIsReadByItsFlagAndIsNotDeleted() throws Exception {
		// Flag 0 picks the own company instead of a number; its number is mycompany, and deleting
		// it is refused with a message that names it.
		JsonObject own = call("getCompany", "{\"companyFlag\":\"0\"}").getAsJsonObject();
		assertTrue(own.toString(), own.get("success").getAsBoolean());
		assertEquals("mycompany", own.getAsJsonObject("data").get("companyNo").getAsString());
		assertEquals("公司编号：[mycompany]为用户所在的公司，不允许删除！", delete(admin, "mycompany"));
	}

	@Test
	public void linksContactsAndItsDefaultContact() throws Exception {
		// Two contacts are made first because the company form links them by name[number]; the
		// finally block deletes them even if the company part fails.
		for (String no : new String[] { id + "p", id + "q" }) {
			Map<String, String> contact = ContactActionTest.contact(no, "N" + no);
			assertEquals("保存成功！", admin.form("ContactAction", "saveContact", contact).getAsJsonObject()
					.getAsJsonObject("errors").get("message").getAsString());
		}
		try {
			Map<String, String> form = company(id, "Linked");
			// Both contacts are linked and q is set as the default; getCompanyContact then returns
			// only p, so its answer leaves the default out.
			form.put("companyContact", "N" + id + "p[" + id + "p],N" + id + "q[" + id + "q]");
			form.put("defaultCompanyContact", "N" + id + "q[" + id + "q]");
			assertEquals("保存成功！", save(admin, form));
			assertEquals("N" + id + "q[" + id + "q]", call("getDefaultCompanyContact", "\"" + id + "\"").getAsString());
			assertEquals("N" + id + "p[" + id + "p]", call("getCompanyContact", "\"" + id + "\"").getAsString());
			// Linking also writes the company number into the contact's contactCompany.
			assertEquals(id, call(admin, "ContactAction", "getContact", "{\"contactNo\":\"" + id + "p\"}")
					.getAsJsonObject().getAsJsonObject("data").get("contactCompany").getAsString());
			assertEquals("删除成功！", delete(admin, id));
		} finally {
			call(admin, "ContactAction", "deleteContact", "[\"" + id + "p\",\"" + id + "q\"]");
		}
	}

	@Test
	public void filesAreUploadedListedDownloadedAndDeleted() throws Exception {
		assertEquals("保存成功！", save(admin, company(id, "Files")));
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("companyNo", id);
		String path = "/CompanyAction_uploadCompanyFile.action";
		// The upload part must be named file; the same post under the name other is refused with
		// 文件不存在或无效.
		assertEquals("{\"success\":true,\"message\":\"上传成功！\"}", admin.upload(path, fields, "file", "a.txt", "one".getBytes()));
		assertEquals("{\"success\":true,\"message\":\"上传成功！\"}", admin.upload(path, fields, "file", "b.txt", "two".getBytes()));
		assertEquals("{\"success\":false,\"message\":\"文件不存在或无效，文件上传失败！\"}",
				admin.upload(path, fields, "other", "c.txt", "three".getBytes()));

		String query = "{\"start\":0,\"limit\":20,\"companyNo\":\"" + id + "\",\"sort\":[{\"property\":\"fileName\",\"direction\":\"ASC\"}]}";
		JsonObject files = call("getCompanyFileList", query).getAsJsonObject();
		assertEquals(2, files.get("total").getAsLong());
		JsonObject first = files.getAsJsonArray("root").get(0).getAsJsonObject();
		assertEquals("a.txt", first.get("fileName").getAsString());
		// Any backslashes in filePath are turned into slashes and the file name is added, so x\y
		// becomes x/y/a.txt; the download must return the uploaded bytes.
		assertArrayEquals("one".getBytes(), admin.bytes("GET", "/UtilAction_downloadFile.action?fileRelativePath="
				+ first.get("filePath").getAsString().replace('\\', '/') + "/a.txt", null, null));

		// deleteCompanyFile takes a JSON array of file IDs, and only b.txt remains afterwards.
		assertEquals("删除成功！", call("deleteCompanyFile", "[" + first.get("fileID").getAsLong() + "]")
				.getAsJsonObject().get("data").getAsString());
		files = call("getCompanyFileList", query).getAsJsonObject();
		assertEquals(1, files.get("total").getAsLong());
		assertEquals("b.txt", files.getAsJsonArray("root").get(0).getAsJsonObject().get("fileName").getAsString());
		assertEquals("删除成功！", delete(admin, id));
	}

	@Test
	public void exportedSheetHoldsTheRowsAndImportsThemBack() throws Exception {
		assertEquals("保存成功！", save(admin, company(id + "a", "Alpha")));
		assertEquals("保存成功！", save(admin, company(id + "b", "Beta")));
		// The export is filtered by the number prefix. The sheet has a header in row 0, then one
		// row per company with the number in cell 1, the name in cell 2 and the type's label in
		// cell 16.
		byte[] sheet = admin.bytes("GET", "/CompanyAction_export.action?companyNo=" + id, null, null);
		HSSFSheet rows = new HSSFWorkbook(new ByteArrayInputStream(sheet)).getSheetAt(0);
		assertEquals("公司名称", rows.getRow(0).getCell(2).getStringCellValue());
		// A set, so the check does not depend on row order; each row gives a string such as
		// co5a=Alpha/供应商.
		Set<String> names = new HashSet<String>();
		for (int i = 1; i <= rows.getLastRowNum(); i++) {
			names.add(rows.getRow(i).getCell(1).getStringCellValue() + "=" + rows.getRow(i).getCell(2).getStringCellValue()
					+ "/" + rows.getRow(i).getCell(16).getStringCellValue());
		}
		assertEquals(new HashSet<String>(Arrays.asList(id + "a=Alpha/供应商", id + "b=Beta/供应商")), names);

		String path = "/CompanyAction_import_.action";
		Map<String, String> none = new HashMap<String, String>();
		// The .doc name is refused whatever the content, so the extension decides the file type.
		assertEquals("{\"success\":false,\"message\":\"文件类型不正确，导入失败。\"}", admin.upload(path, none, "file", "c.doc", sheet));
		// While both companies still exist, each row fails, giving 0 imported and 2 failed; after
		// deletion the same sheet imports both.
		assertTrue(admin.upload(path, none, "file", "c.xls", sheet).contains("0个导入成功，2个导入失败。"));
		assertEquals("删除成功！", delete(admin, id + "a", id + "b"));
		assertTrue(admin.upload(path, none, "file", "c.xls", sheet).contains("2个导入成功，0个导入失败。"));
		JsonObject b = get(id + "b").getAsJsonObject("data");
		assertEquals("Beta", b.get("companyName").getAsString());
		// The import turns the type label back into the code 10140002.
		assertEquals("10140002", b.get("companyType").getAsString());
		assertEquals(2, list(id).get("total").getAsLong());
		assertEquals("删除成功！", delete(admin, id + "a", id + "b"));
		// WebApp.xlsx turns the sheet into the .xlsx format, which imports as well.
		assertTrue(admin.upload(path, none, "file", "c.xlsx", WebApp.xlsx(sheet)).contains("2个导入成功，0个导入失败。"));
		assertEquals("Beta", get(id + "b").getAsJsonObject("data").get("companyName").getAsString());
		assertEquals("删除成功！", delete(admin, id + "a", id + "b"));
	}

	@Test
	public void textImportMakesOneCompanyPerNewMailAddress() throws Exception {
		String text = "Alpha <" + id + "@a.com>; beta " + id + "@b.com\r\n" + id + "@a.com\r\n";
		String answer = admin.upload("/CompanyAction_import_.action", new HashMap<String, String>(), "file", "m.txt",
				text.getBytes("GBK"));
		assertTrue(answer, answer.contains("2个导入成功，1个导入失败。"));
		JsonObject company = get(id + "_b_com").getAsJsonObject("data");
		assertEquals(id + "@b.com", company.get("companyMailAddress").getAsString());
		assertEquals("删除成功！", delete(admin, id + "_a_com", id + "_b_com"));
	}

	@Test
	public void textImportCountsATakenCompanyNumberAsFailedAndGoesOn() throws Exception {
		// A company already holds the number id_c_com, so the c address fails while the d address
		// is still imported, giving 1 and 1.
		assertEquals("保存成功！", save(admin, company(id + "_c_com", "Taken")));
		String answer = admin.upload("/CompanyAction_import_.action", new HashMap<String, String>(), "file", "m.txt",
				(id + "@c.com\r\n" + id + "@d.com\r\n").getBytes("GBK"));
		assertTrue(answer, answer.contains("1个导入成功，1个导入失败。"));
		assertEquals(id + "@d.com", get(id + "_d_com").getAsJsonObject("data").get("companyMailAddress").getAsString());
		assertEquals("删除成功！", delete(admin, id + "_c_com", id + "_d_com"));
	}

	@Test
	public void removingTheLastSharedUserTellsThatUser() throws Exception {
		String user = "u" + id;
		addUser(admin, user);
		try {
			Map<String, String> form = company(id, "Unshared");
			form.put("shareUser", "U[" + user + "]");
			assertEquals("保存成功！", save(admin, form));
			form.put("shareUser", "");
			assertEquals("修改成功！", admin.form("CompanyAction", "updateCompany", form).getAsJsonObject()
					.getAsJsonObject("errors").get("message").getAsString());
			WebApp other = new WebApp();
			other.login(user, "123456");
			// Clearing the share list leaves the removed user a tip that names the company; the
			// user reads it through a separate session.
			assertTrue(other.request("GET", "/UtilAction_getTipMsg.action", null, null).contains("取消了公司:Unshared与您共享。"));
			assertEquals("删除成功！", delete(admin, id));
		} finally {
			deleteUser(admin, user);
		}
	}

	@Test
	public void sharesAndTransfersAndRefusesAUserWithoutRights() throws Exception {
		String user = "u" + id;
		addUser(admin, user);
		try {
			Map<String, String> form = company(id, "Shared");
			// The share names the user as U[number], yet getShareUser returns the user's real name
			// Uu..., so the bracketed number is what identifies the user.
			form.put("shareUser", "U[" + user + "]");
			assertEquals("保存成功！", save(admin, form));
			assertEquals("U" + user + "[" + user + "]", call("getShareUser", "\"" + id + "\"").getAsString());

			WebApp other = new WebApp();
			other.login(user, "123456");
			// Shared access does not let this user save a company or delete the shared one.
			assertEquals("很抱歉,您无该操作权限！", save(other, company(id + "z", "Refused")));
			assertEquals("很抱歉,您无该操作权限！", delete(other, id));

			String transfer = "{\"userNo\":\"" + user + "\",\"companyNoArray\":[\"" + id + "\"]}";
			// Once handed to the new user, the company leaves admin's list, and getBelongUser
			// names the new owner.
			assertEquals("交接成功！", call("transferCompany", transfer).getAsJsonObject().get("data").getAsString());
			assertEquals("U" + user + "[" + user + "]", call("getBelongUser", "\"" + id + "\"").getAsString());
			assertEquals(0, list(id).get("total").getAsLong());
			transfer = "{\"userNo\":\"admin\",\"companyNoArray\":[\"" + id + "\"]}";
			// The new owner can hand it back through their own session, after which admin owns it
			// again and deletes it.
			assertEquals("交接成功！", call(other, "CompanyAction", "transferCompany", transfer).getAsJsonObject().get("data").getAsString());
			assertEquals("系统管理员[admin]", call("getBelongUser", "\"" + id + "\"").getAsString());
			assertEquals("删除成功！", delete(admin, id));
		} finally {
			deleteUser(admin, user);
		}
	}
}
