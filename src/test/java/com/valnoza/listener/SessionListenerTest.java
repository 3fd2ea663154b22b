package com.valnoza.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;
import com.valnoza.action.UserActionTest;

/**
 * Online users as login and SessionListener keep them. (ContextListener's start-up pass, which sets users
 * left online offline, runs once a start: the one embedded start of the tests finds a fresh database.)
 */
public class SessionListenerTest {

	@Test
	public void aUserIsOnlineUntilTheSessionEndsAndItsTimeIsRecorded() throws Exception {
		WebApp admin = UserActionTest.admin();
		String userNo = UserActionTest.addUser(admin, "7");
		try {
			assertEquals("offline", treeIcon(admin, userNo));
			WebApp browser = new WebApp();
			browser.login(userNo, "123456");
			assertEquals("online", treeIcon(admin, userNo));
			assertEquals("", lastLogin(admin, userNo).get("userOnlineTime").getAsString());
			browser.request("GET", "/UserAction_logout.action", null, null);
			assertEquals("offline", treeIcon(admin, userNo));
			assertEquals("0", lastLogin(admin, userNo).get("userOnlineTime").getAsString());
		} finally {
			UserActionTest.deleteUsers(admin, userNo);
		}
	}

	private static JsonObject lastLogin(WebApp admin, String userNo) throws Exception {
		JsonObject params = UserActionTest.page("userLoginID");
		params.addProperty("userNo", userNo);
		return admin.direct("UserAction", "getUserLoginList", params).getAsJsonObject().getAsJsonArray("root").get(0)
				.getAsJsonObject();
	}

	/** The user's icon in the department tree of the chat window: online or offline. */
	private static String treeIcon(WebApp admin, String userNo) throws Exception {
		JsonObject tree = JsonParser.parseString(admin.request("GET",
				"/DepartmentAction_getDepartmentUserTreeStore.action?checked=0", null, null)).getAsJsonObject();
		for (JsonElement department : tree.getAsJsonArray("children")) {
			for (JsonElement user : department.getAsJsonObject().getAsJsonArray("children")) {
				if (userNo.equals(user.getAsJsonObject().get("value").getAsString())) {
					return user.getAsJsonObject().get("iconCls").getAsString();
				}
			}
		}
		return null;
	}
}
