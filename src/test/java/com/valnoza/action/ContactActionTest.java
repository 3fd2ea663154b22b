/*
 * Exercises ContactAction the way the Ext JS client does, on the same pattern as CompanyActionTest
 * and through its static call, addUser, deleteUser and under helpers. Each test logs in as admin,
 * creates contacts numbered with a per-instance nanoTime prefix, checks messages and stored
 * values, and deletes what it made. Beyond the company checks, it covers an upload that points at
 * a stored file, a second export URL, a sheet with blank rows, and two addresses that map to one
 * contact number.
 */
package com.valnoza.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valnoza.WebApp;

/** ContactAction over HTTP as the Ext JS client calls it. */
public class ContactActionTest {

	private final WebApp admin = new WebApp();

	/** A prefix of this test's contact numbers (the action stores them in lower case). */
	private final String id = "ct" + System.nanoTime();

	/** As the client does: the licence screen's verify (it puts the licence in the session), then the login. */
	@Before
	public void login() throws Exception {
		admin.request("GET", "/SoftCopyrightAction_verify.action", null, null);
		admin.login("admin", "123456");
	}

	/**
	 * Direct call to ContactAction on the admin session, with JSON texts parsed by
	 * CompanyActionTest.call.
	 */
	private JsonElement call(String method, Object... data) throws Exception {
		return CompanyActionTest.call(admin, "ContactAction", method, data);
	}

	/**
	 * A full contact form, also used by CompanyActionTest to build the contacts a company links
	 * to. The mail follows the number, so each contact's mail is unique. Type 10180002 and sex
	 * 10010002 are the codes the export shows as 供应商 and 女, and the birthday is checked after
	 * every round trip.
	 */
	static Map<String, String> contact(String no, String name) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("contactNo", no);
		form.put("contactName", name);
		form.put("contactMailAddress", no + "@example.com");
		form.put("contactType", "10180002");
		form.put("contactSex", "10010002");
		form.put("contactBirthday", "1980-02-03");
		form.put("contactPhoto", "photo.gif");
		return form;
	}

	/**
	 * Static and given a session, so a second user's session can post through it; the outcome text
	 * sits in errors.message.
	 */
	private static String message(WebApp browser, String method, Map<String, String> form) throws Exception {
		return browser.form("ContactAction", method, form).getAsJsonObject().getAsJsonObject("errors").get("message")
				.getAsString();
	}

	/**
	 * The contactNo filter matches by prefix, and rows come in ascending contactID order.
	 */
	private JsonObject list(String no) throws Exception {
		return call("getContactList", "{\"start\":0,\"limit\":20,\"contactNo\":\"" + no
				+ "\",\"sort\":[{\"property\":\"contactID\",\"direction\":\"ASC\"}]}").getAsJsonObject();
	}

	private JsonObject get(String no) throws Exception {
		return call("getContact", "{\"contactNo\":\"" + no + "\"}").getAsJsonObject().getAsJsonObject("data");
	}

	/**
	 * Takes JSON array text of contact numbers as it is, unlike CompanyActionTest's delete, which
	 * builds the array itself.
	 */
	private String delete(WebApp browser, String nos) throws Exception {
		return CompanyActionTest.call(browser, "ContactAction", "deleteContact", nos).getAsJsonObject().get("data")
				.getAsString();
	}

	@Test
	public void savesListsGetsUpdatesAndDeletesContacts() throws Exception {
		assertEquals("保存成功！", message(admin, "saveContact", contact(id + "a", "Alpha")));
		assertEquals("保存成功！", message(admin, "saveContact", contact(id + "b", "Beta")));
		// Saving a number that is in use is refused, and so is a malformed mail.
		assertEquals("联系人编号已被使用！", message(admin, "saveContact", contact(id + "a", "Again")));
		Map<String, String> bad = contact(id + "c", "Gamma");
		bad.put("contactMailAddress", "not-a-mail");
		assertEquals("联系人邮箱格式有误！", message(admin, "saveContact", bad));

		JsonObject list = list(id);
		assertEquals(2, list.get("total").getAsLong());
		assertEquals("Beta", list.getAsJsonArray("root").get(1).getAsJsonObject().get("contactName").getAsString());
		JsonObject a = get(id + "a");
		assertEquals(id + "a@example.com", a.get("contactMailAddress").getAsString());
		assertEquals("1980-02-03", a.get("contactBirthday").getAsString());
		assertEquals("系统管理员[admin]", call("getBelongUser", "\"" + id + "a\"").getAsString());
		assertEquals("", call("getShareUser", "\"" + id + "a\"").getAsString());

		Map<String, String> update = contact(id + "a", "Alpha2");
		update.put("contactMailAddress", id + "a@example.com," + id + "x@example.com");
		assertEquals("修改成功！", message(admin, "updateContact", update));
		update.put("contactMailAddress", id + "b@example.com");
		// Taking another contact's mail on update is refused with that mail named, and the comma
		// list saved earlier stays, as the next read shows.
		assertEquals("联系人邮箱:" + id + "b@example.com已被使用！", message(admin, "updateContact", update));
		a = get(id + "a");
		assertEquals("Alpha2", a.get("contactName").getAsString());
		assertEquals(id + "a@example.com," + id + "x@example.com", a.get("contactMailAddress").getAsString());

		assertEquals("删除成功！", delete(admin, "[\"" + id + "a\",\"" + id + "b\"]"));
		assertEquals(0, list(id).get("total").getAsLong());
	}

	@Test
	public void filesAreUploadedListedDownloadedAndDeleted() throws Exception {
		assertEquals("保存成功！", message(admin, "saveContact", contact(id, "Files")));
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("contactNo", id);
		String path = "/ContactAction_uploadContactFile.action";
		assertEquals("{\"success\":true,\"message\":\"上传成功！\"}", admin.upload(path, fields, "file", "a.txt", "one".getBytes()));
		assertEquals("{\"success\":true,\"message\":\"上传成功！\"}", admin.upload(path, fields, "file", "b.txt", "two".getBytes()));
		// A part that is not named file is refused with a message.
		assertEquals("{\"success\":false,\"message\":\"文件不存在或无效，文件上传失败！\"}",
				admin.upload(path, fields, "other", "c.txt", "three".getBytes()));

		String query = "{\"start\":0,\"limit\":20,\"contactNo\":\"" + id + "\",\"sort\":[{\"property\":\"fileName\",\"direction\":\"ASC\"}]}";
		JsonObject files = call("getContactFileList", query).getAsJsonObject();
		assertEquals(2, files.get("total").getAsLong());
		JsonObject first = files.getAsJsonArray("root").get(0).getAsJsonObject();
		assertEquals("a.txt", first.get("fileName").getAsString());
		assertArrayEquals("one".getBytes(), admin.bytes("GET", "/UtilAction_downloadFile.action?fileRelativePath="
				+ first.get("filePath").getAsString().replace('\\', '/') + "/a.txt", null, null));

		assertEquals("删除成功！", call("deleteContactFile", "[" + first.get("fileID").getAsLong() + "]")
				.getAsJsonObject().get("data").getAsString());
		files = call("getContactFileList", query).getAsJsonObject();
		assertEquals(1, files.get("total").getAsLong());
		assertEquals("b.txt", files.getAsJsonArray("root").get(0).getAsJsonObject().get("fileName").getAsString());
		fields.put("browseType", "0");
		// With browseType 0 and fileURL pointing at the stored b.txt with backslash separators,
		// the upload succeeds even though the part is named other, which on its own was refused
		// above.
		fields.put("fileURL", "\\" + first.get("filePath").getAsString() + "\\b.txt");
		assertEquals("{\"success\":true,\"message\":\"上传成功！\"}", admin.upload(path, fields, "other", "d.txt", "d".getBytes()));
		assertEquals("删除成功！", delete(admin, "[\"" + id + "\"]"));
	}

	@Test
	public void exportedSheetHoldsTheRowsAndImportsThemBack() throws Exception {
		assertEquals("保存成功！", message(admin, "saveContact", contact(id + "a", "N" + id + "a")));
		assertEquals("保存成功！", message(admin, "saveContact", contact(id + "b", "N" + id + "b")));
		// Filtered by the name prefix N + id; header cell 3 is the name column, and a last row
		// index of 2 means the header plus exactly two contacts.
		byte[] sheet = admin.bytes("GET", "/ContactAction_export.action?contactName=N" + id, null, null);
		HSSFSheet rows = new HSSFWorkbook(new ByteArrayInputStream(sheet)).getSheetAt(0);
		assertEquals("姓名", rows.getRow(0).getCell(3).getStringCellValue());
		assertEquals(2, rows.getLastRowNum());
		for (int i = 1; i <= 2; i++) {
			HSSFRow row = rows.getRow(i);
			// Names were built as N + number, so each name cell must equal N plus the number cell.
			assertEquals("N" + row.getCell(1).getStringCellValue(), row.getCell(3).getStringCellValue());
			assertEquals("供应商", row.getCell(2).getStringCellValue());
			assertEquals("女", row.getCell(5).getStringCellValue());
		}

		// A second URL with a number filter returns only contact b, so the last row index is 1.
		rows = new HSSFWorkbook(new ByteArrayInputStream(admin.bytes("GET", "/contactExport.action?contactNo=" + id + "b", null, null))).getSheetAt(0);
		assertEquals(1, rows.getLastRowNum());
		assertEquals(id + "b", rows.getRow(1).getCell(1).getStringCellValue());

		String path = "/ContactAction_import_.action";
		Map<String, String> none = new HashMap<String, String>();
		assertEquals("{\"success\":false,\"message\":\"文件类型不正确，导入失败。\"}", admin.upload(path, none, "file", "c.doc", sheet));
		// Both contacts still exist, so both rows fail; once they are deleted, the same sheet
		// imports both with type and birthday restored.
		assertTrue(admin.upload(path, none, "file", "c.xls", sheet).contains("0个导入成功，2个导入失败。"));
		assertEquals("删除成功！", delete(admin, "[\"" + id + "a\",\"" + id + "b\"]"));
		assertTrue(admin.upload(path, none, "file", "c.xls", sheet).contains("2个导入成功，0个导入失败。"));
		JsonObject b = get(id + "b");
		assertEquals("N" + id + "b", b.get("contactName").getAsString());
		assertEquals("10180002", b.get("contactType").getAsString());
		assertEquals("1980-02-03", b.get("contactBirthday").getAsString());
		assertEquals(2, list(id).get("total").getAsLong());
		assertEquals("删除成功！", delete(admin, "[\"" + id + "a\",\"" + id + "b\"]"));
		assertTrue(admin.upload(path, none, "file", "c.xlsx", WebApp.xlsx(sheet)).contains("2个导入成功，0个导入失败。"));
		assertEquals("1980-02-03", get(id + "b").get("contactBirthday").getAsString());
		assertEquals("删除成功！", delete(admin, "[\"" + id + "a\",\"" + id + "b\"]"));

		HSSFWorkbook gap = new HSSFWorkbook(new ByteArrayInputStream(sheet));
		rows = gap.getSheetAt(0);
		// shiftRows moves the second contact's row from index 2 to index 4.
		rows.shiftRows(2, 2, 2);
		rows.removeRow(rows.getRow(2)); // no rows 2 and 3 before the second contact
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		gap.write(bytes);
		// The blank rows count neither as imported nor as failed, so the counts stay 2 and 0.
		String answer = admin.upload(path, none, "file", "c.xls", bytes.toByteArray());
		assertTrue(answer, answer.contains("2个导入成功，0个导入失败。"));
		assertEquals("删除成功！", delete(admin, "[\"" + id + "a\",\"" + id + "b\"]"));
	}

	@Test
	public void treesListAContactUnderItsTypePriorityAndCredit() throws Exception {
		Map<String, String> form = contact(id, "Tree");
		form.put("contactType", "10180001");
		form.put("contactPriority", "10130001");
		form.put("contactCredit", "10120001");
		assertEquals("保存成功！", message(admin, "saveContact", form));
		// Each entry builds one tree URL, e.g. Credit gives
		// /ContactAction_getContactCreditTreeStore.action, and the contact number must appear
		// under its saved code.
		for (String[] tree : new String[][] { { "Type", "10180001" }, { "Priority", "10130001" }, { "Credit", "10120001" } }) {
			assertTrue(tree[0], CompanyActionTest.under(admin, "/ContactAction_getContact" + tree[0] + "TreeStore.action", tree[1]).contains("\"" + id + "\""));
		}
		assertEquals("删除成功！", delete(admin, "[\"" + id + "\"]"));
	}

	@Test
	public void textImportMakesOneContactPerNewMailAddress() throws Exception {
		String text = "Alpha <" + id + "@a.com>; beta " + id + "@b.com\r\n" + id + "@a.com\r\n";
		String answer = admin.upload("/ContactAction_import_.action", new HashMap<String, String>(), "file", "m.txt",
				text.getBytes("GBK"));
		assertTrue(answer, answer.contains("2个导入成功，1个导入失败。"));
		assertEquals(id + "@b.com", get(id + "_b_com").get("contactMailAddress").getAsString());
		assertEquals("删除成功！", delete(admin, "[\"" + id + "_a_com\",\"" + id + "_b_com\"]"));

		// The first address opens the file; a second address for the same contact number fails alone.
		text = id + "_p@a.com " + id + ".p@a.com\r\n" + id + "@c.com\r\n";
		answer = admin.upload("/ContactAction_import_.action", new HashMap<String, String>(), "file", "m.txt", text.getBytes("GBK"));
		assertTrue(answer, answer.contains("2个导入成功，1个导入失败。"));
		assertEquals(id + "_p@a.com", get(id + "_p_a_com").get("contactMailAddress").getAsString());
		assertEquals("删除成功！", delete(admin, "[\"" + id + "_p_a_com\",\"" + id + "_c_com\"]"));
	}

	@Test
	public void sharesAndTransfersAndRefusesAUserWithoutRights() throws Exception {
		String user = "u" + id;
		CompanyActionTest.addUser(admin, user);
		try {
			Map<String, String> form = contact(id, "Shared");
			form.put("shareUser", "U[" + user + "]");
			assertEquals("保存成功！", message(admin, "saveContact", form));
			assertEquals("U" + user + "[" + user + "]", call("getShareUser", "\"" + id + "\"").getAsString());
			// Clearing the share list on update leaves the removed user a tip that names the
			// contact.
			form.put("shareUser", "");
			assertEquals("修改成功！", message(admin, "updateContact", form));

			WebApp other = new WebApp();
			other.login(user, "123456");
			assertTrue(other.request("GET", "/UtilAction_getTipMsg.action", null, null).contains("取消了联系人:Shared与您共享。"));
			// The shared user may neither save a contact nor delete the shared one.
			assertEquals("很报歉,您无该操作权限！", message(other, "saveContact", contact(id + "z", "Refused")));
			assertEquals("很报歉,您无该操作权限！", delete(other, "[\"" + id + "\"]"));

			String transfer = "{\"userNo\":\"" + user + "\",\"contactNoArray\":[\"" + id + "\"]}";
			// After the transfer the contact leaves admin's list; the new owner then hands it back
			// through their own session.
			assertEquals("交接成功！", call("transferContact", transfer).getAsJsonObject().get("data").getAsString());
			assertEquals("U" + user + "[" + user + "]", call("getBelongUser", "\"" + id + "\"").getAsString());
			assertEquals(0, list(id).get("total").getAsLong());
			transfer = "{\"userNo\":\"admin\",\"contactNoArray\":[\"" + id + "\"]}";
			assertEquals("交接成功！", CompanyActionTest.call(other, "ContactAction", "transferContact", transfer)
					.getAsJsonObject().get("data").getAsString());
			assertEquals("系统管理员[admin]", call("getBelongUser", "\"" + id + "\"").getAsString());
			assertEquals("删除成功！", delete(admin, "[\"" + id + "\"]"));
		} finally {
			CompanyActionTest.deleteUser(admin, user);
		}
	}
}
