/*
 * Drives the department actions through WebApp sessions the way the client does: form posts for
 * saveDepartment and updateDepartment, and Direct calls for listing, reading and deleting. The
 * first test follows two departments from save to delete and checks the name rules on both save
 * and update. The second checks that a user made by UserActionTest.addUser is refused all three
 * changes. Names carry a System.nanoTime() tag, so the name filter finds only this run's
 * departments in a shared database.
 */
package com.valnoza.action;

import static com.valnoza.action.UserActionTest.REFUSED;
import static com.valnoza.action.UserActionTest.message;
import static com.valnoza.action.UserActionTest.strings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnoza.WebApp;

/** Departments over the business router. */
public class DepartmentActionTest {

	/**
	 * Form fields for saveDepartment; updates add departmentNo and departmentFlag, and a later put
	 * can overwrite the fixed lead.
	 */
	private static Map<String, String> departmentForm(String departmentName) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("departmentName", departmentName);
		form.put("departmentLead", "lead");
		form.put("departmentDuty", "duty");
		form.put("departmentMemo", "memo");
		return form;
	}

	/**
	 * Rows of the store's root array for departments filtered by name, with paging parameters from
	 * UserActionTest.page.
	 */
	private static JsonArray departments(WebApp browser, String departmentName) throws Exception {
		JsonObject params = UserActionTest.page("departmentNo");
		params.addProperty("departmentName", departmentName);
		return browser.direct("DepartmentAction", "getDepartmentList", params).getAsJsonObject().getAsJsonArray("root");
	}

	@Test
	public void addListChangeAndDeleteDepartments() throws Exception {
		WebApp admin = UserActionTest.admin();
		String tag = "部门" + System.nanoTime();
		assertTrue(admin.form("DepartmentAction", "saveDepartment", departmentForm(tag + "A")).getAsJsonObject().get("success").getAsBoolean());
		assertTrue(admin.form("DepartmentAction", "saveDepartment", departmentForm(tag + "B")).getAsJsonObject().get("success").getAsBoolean());
		// A second save of A's name gets the name-in-use message, and a name with a space gets the
		// illegal-character message.
		assertEquals("部门名称已被使用！", message(admin.form("DepartmentAction", "saveDepartment", departmentForm(tag + "A"))));
		assertEquals("部门名称含有非法字符！", message(admin.form("DepartmentAction", "saveDepartment", departmentForm("a b"))));

		JsonArray list = departments(admin, tag);
		assertEquals(2, list.size());
		String a = list.get(0).getAsJsonObject().get("departmentNo").getAsString();
		String b = list.get(1).getAsJsonObject().get("departmentNo").getAsString();
		// Numbers are handed out in sequence: if A got 10005, B got 10006.
		assertEquals(Long.parseLong(a) + 1, Long.parseLong(b));

		Map<String, String> form = departmentForm(tag + "C");
		form.put("departmentNo", a);
		form.put("departmentFlag", "1");
		form.put("departmentLead", "boss");
		// The update is checked by reading the department back, so the name and lead must be the
		// new values.
		assertTrue(admin.form("DepartmentAction", "updateDepartment", form).getAsJsonObject().get("success").getAsBoolean());
		JsonObject params = new JsonObject();
		params.addProperty("departmentNo", a);
		JsonObject department = admin.direct("DepartmentAction", "getDepartment", params).getAsJsonObject().getAsJsonObject("data");
		assertEquals(tag + "C", department.get("departmentName").getAsString());
		assertEquals("boss", department.get("departmentLead").getAsString());
		// Update keeps the same two name rules as save: B's name is taken, and the space is
		// refused.
		form.put("departmentName", tag + "B");
		assertEquals("部门名称已被使用！", message(admin.form("DepartmentAction", "updateDepartment", form)));
		form.put("departmentName", "a b");
		assertEquals("部门名称含有非法字符！", message(admin.form("DepartmentAction", "updateDepartment", form)));

		// 10001 is admin's department: it stays, the others go
		JsonObject deleted = admin.direct("DepartmentAction", "deleteDepartment", strings("10001", a, b)).getAsJsonObject();
		// One refused id makes the whole answer fail, and its data names the department still in
		// use. A and B are removed all the same: the tag listing is empty, while 管理部 remains.
		assertFalse(deleted.get("success").getAsBoolean());
		assertEquals("部门名称：[管理部]尚有用户使用中，不允许删除。", deleted.get("data").getAsString());
		assertEquals(0, departments(admin, tag).size());
		assertEquals(1, departments(admin, "管理部").size());
	}

	@Test
	public void aUserWithoutTheRightsIsRefused() throws Exception {
		WebApp admin = UserActionTest.admin();
		// The finally block deletes this user even when an assertion fails.
		String userNo = UserActionTest.addUser(admin, "53");
		try {
			WebApp browser = new WebApp();
			browser.login(userNo, "123456");
			Map<String, String> form = departmentForm("d" + System.nanoTime());
			assertEquals(REFUSED, message(browser.form("DepartmentAction", "saveDepartment", form)));
			form.put("departmentNo", "10001");
			form.put("departmentFlag", "1");
			assertEquals(REFUSED, message(browser.form("DepartmentAction", "updateDepartment", form)));
			// Delete carries the refusal in data, not in errors.message as the form posts do.
			assertEquals(REFUSED, browser.direct("DepartmentAction", "deleteDepartment", strings("10001"))
					.getAsJsonObject().get("data").getAsString());
		} finally {
			UserActionTest.deleteUsers(admin, userNo);
		}
	}
}
