/*
 * Tests RoleAction through form posts and Direct calls, using UserActionTest helpers for the admin
 * session, list paging, user creation and deletion, and error-message extraction. The first test
 * saves two tagged roles, checks that a repeated or empty name is refused, and reads rights back
 * from the map keyed by role ID. It then changes one role's name and rights and deletes all three
 * IDs, role 1 among them. The second test checks that a user given rights "53" gets the REFUSED
 * message on save, update and delete.
 */
package com.valnoza.action;

import static com.valnoza.action.UserActionTest.REFUSED;
import static com.valnoza.action.UserActionTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** Roles with their menus and rights, over the business router. */
public class RoleActionTest {

	/**
	 * Every role is sent with menus "1,2" and memo "memo"; only the name and rights vary.
	 */
	private static Map<String, String> roleForm(String roleName, String rights) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("roleName", roleName);
		form.put("roleMemo", "memo");
		form.put("roleMenu", "1,2");
		form.put("roleRights", rights);
		return form;
	}

	/**
	 * Filters by name with an empty memo on a page sorted by roleID, so the role saved first comes
	 * back at index 0.
	 */
	private static JsonArray roles(WebApp browser, String roleName) throws Exception {
		JsonObject params = UserActionTest.page("roleID");
		params.addProperty("roleName", roleName);
		params.addProperty("roleMemo", "");
		return browser.direct("RoleAction", "getRoleList", params).getAsJsonObject().getAsJsonArray("root");
	}

	@Test
	public void addListChangeAndDeleteRoles() throws Exception {
		WebApp admin = UserActionTest.admin();
		// The nanoTime tag keeps this run's roles apart, so roles(admin, tag) finds only the two
		// saved here.
		String tag = "角色" + System.nanoTime();
		assertTrue(admin.form("RoleAction", "saveRole", roleForm(tag + "A", "1,2")).getAsJsonObject().get("success").getAsBoolean());
		assertTrue(admin.form("RoleAction", "saveRole", roleForm(tag + "B", "3")).getAsJsonObject().get("success").getAsBoolean());
		assertEquals("角色名称已被使用！", message(admin.form("RoleAction", "saveRole", roleForm(tag + "A", "1"))));
		// An empty name is refused as well, with a message of its own.
		assertEquals("角色名称含有非法字符！", message(admin.form("RoleAction", "saveRole", roleForm("", "1"))));

		JsonArray list = roles(admin, tag);
		assertEquals(2, list.size());
		long a = list.get(0).getAsJsonObject().get("roleID").getAsLong();
		long b = list.get(1).getAsJsonObject().get("roleID").getAsLong();
		JsonObject rights = admin.direct("RoleAction", "getRoleRightsIDListMap").getAsJsonObject();
		// The rights map is keyed by role ID as a string, and each value is the JSON array of that
		// role's right numbers.
		assertEquals(JsonParser.parseString("[1,2]"), rights.get("" + a));

		Map<String, String> form = roleForm(tag + "C", "4,5,6");
		form.put("roleID", "" + a);
		assertTrue(admin.form("RoleAction", "updateRole", form).getAsJsonObject().get("success").getAsBoolean());
		assertEquals(tag + "C", roles(admin, tag + "C").get(0).getAsJsonObject().get("roleName").getAsString());
		assertEquals(JsonParser.parseString("[4,5,6]"),
				admin.direct("RoleAction", "getRoleRightsIDListMap").getAsJsonObject().get("" + a));
		form.put("roleName", tag + "B");
		// Renaming the changed role to B's name collides with B and is refused.
		assertEquals("角色名称已被使用！", message(admin.form("RoleAction", "updateRole", form)));

		// role 1 is admin's: it stays, the others go
		JsonObject deleted = admin.direct("RoleAction", "deleteRole", JsonParser.parseString("[1," + a + "," + b + "]"))
				.getAsJsonObject();
		// Role 1 is reported as still in use and kept, while a and b go in the same call.
		assertEquals("角色名称：[系统管理员]尚有用户使用中，不允许删除。", deleted.get("data").getAsString());
		assertEquals(0, roles(admin, tag).size());
		assertEquals(1, roles(admin, "系统管理员").size());
	}

	@Test
	public void aUserWithoutTheRightsIsRefused() throws Exception {
		WebApp admin = UserActionTest.admin();
		// The user holds only rights "53"; the finally block deletes the user even if an assertion
		// fails.
		String userNo = UserActionTest.addUser(admin, "53");
		try {
			WebApp browser = new WebApp();
			browser.login(userNo, "123456");
			Map<String, String> form = roleForm("r" + System.nanoTime(), "1");
			assertEquals(REFUSED, message(browser.form("RoleAction", "saveRole", form)));
			form.put("roleID", "1");
			assertEquals(REFUSED, message(browser.form("RoleAction", "updateRole", form)));
			JsonElement deleted = browser.direct("RoleAction", "deleteRole", JsonParser.parseString("[1]"));
			assertEquals(REFUSED, deleted.getAsJsonObject().get("data").getAsString());
		} finally {
			UserActionTest.deleteUsers(admin, userNo);
		}
	}
}
