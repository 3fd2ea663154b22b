/*
 * Drives UtilAction as an admin session, mostly through Ext Direct calls and a few plain GETs: the
 * captcha and system settings, rights, roles and menus, places and skins, session values,
 * reviewers, main polling and tip messages. The admin browser comes from UserActionTest.admin().
 * Tests that change shared state undo it in finally: the captcha flag is reset to "0", and created
 * users, contacts and companies are deleted. Arguments that are objects are built from JSON text
 * with the object helper.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.valnoza.WebApp;

/** System settings, rights and menus, the session and the main page's data, over the business router. */
public class UtilActionTest {

	/**
	 * Parses JSON text into an object to pass as a Direct call's single argument, e.g.
	 * {"countryNo":"10000001"}.
	 */
	private static JsonObject object(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	@Test
	public void captchaAndSystemSettings() throws Exception {
		WebApp admin = UserActionTest.admin();
		// With the captcha off, the image served is not 310 pixels wide and no "rand" value is
		// stored in the session, so getSessionValue answers JSON null.
		BufferedImage tip = ImageIO.read(new ByteArrayInputStream(admin.bytes("GET", "/UtilAction_getCaptcha.action", null, null)));
		assertNotEquals(310, tip.getWidth());
		assertEquals(JsonParser.parseString("null"), admin.direct("UtilAction", "getSessionValue", new JsonPrimitive("rand")));
		try {
			// The flag is switched on inside try so that the finally block always turns it back
			// off; otherwise every later login in the run would face a captcha.
			UserActionTest.setCaptcha(admin, "1");
			JsonObject set = admin.direct("UtilAction", "getSystemSet").getAsJsonObject();
			assertEquals("1", set.get("captchaFlag").getAsString());
			// System settings come back as strings, so pageSize is "15", not the number 15.
			assertEquals("15", set.get("pageSize").getAsString());
			BufferedImage captcha = ImageIO.read(new ByteArrayInputStream(admin.bytes("GET", "/UtilAction_getCaptcha.action", null, null)));
			assertEquals(310, captcha.getWidth());
			// With the flag on, the image is 310 pixels wide and fetching it stores a
			// six-character code under "rand" in the session.
			assertEquals(6, admin.direct("UtilAction", "getSessionValue", new JsonPrimitive("rand")).getAsString().length());
		} finally {
			UserActionTest.setCaptcha(admin, "0");
		}
		assertEquals("0", admin.direct("UtilAction", "getSystemSet").getAsJsonObject().get("captchaFlag").getAsString());
	}

	@Test
	public void rightsRolesAndMenus() throws Exception {
		WebApp admin = UserActionTest.admin();
		// Keyed by right number; each entry carries its rightsID, and addUser's is 1.
		JsonObject userRights = admin.direct("UtilAction", "getUserRightsMap", new JsonPrimitive("admin")).getAsJsonObject();
		assertEquals(1, userRights.getAsJsonObject("addUser").get("rightsID").getAsLong());
		assertTrue(userRights.size() > 50);
		JsonObject roleRights = admin.direct("UtilAction", "getRoleRightsListMap").getAsJsonObject();
		// The role-rights map is keyed by role ID as a string; role "1" lists as many rights as
		// the admin holds.
		assertEquals(userRights.size(), roleRights.getAsJsonArray("1").size());
		assertEquals("系统管理员", admin.direct("UtilAction", "getUserRoleMap", new JsonPrimitive("admin")).getAsJsonObject()
				.getAsJsonObject("1").get("roleName").getAsString());
		// Menus are keyed by menu ID, so menu "1" is looked up as the key "1".
		JsonObject menus = admin.direct("UtilAction", "getRoleMenuMap", new JsonPrimitive(1)).getAsJsonObject();
		assertEquals("系统管理", menus.getAsJsonObject("1").get("menuName").getAsString());
		assertEquals(userRights.size(), admin.direct("UtilAction", "getRoleRightsMap", new JsonPrimitive(1)).getAsJsonObject().size());
		// A role with no rights answers an empty map rather than an error.
		assertEquals(0, admin.direct("UtilAction", "getRoleRightsMap", new JsonPrimitive(0)).getAsJsonObject().size());

		// The mail menu is a list of top nodes, each holding a children array.
		JsonArray mailMenu = admin.direct("UtilAction", "getMailIndexMenuList", new JsonPrimitive("admin")).getAsJsonArray();
		assertEquals(3, mailMenu.size());
		// The ids are joined as "parent:child,child," so the one string comparison checks both the
		// IDs and their order, e.g. "1700:1701,...,1706," for the first node.
		StringBuilder ids = new StringBuilder();
		for (JsonElement menu : mailMenu) {
			ids.append(menu.getAsJsonObject().get("id")).append(':');
			for (JsonElement child : menu.getAsJsonObject().getAsJsonArray("children")) {
				ids.append(child.getAsJsonObject().get("id")).append(',');
			}
		}
		assertEquals("1700:1701,1702,1703,1704,1705,1706,1800:1801,1802,1803,1900:1901,1902,1903,1904,1905,", ids.toString());
	}

	@Test
	public void aUserWithAContactAndACompanyGetsTheMailMenuAndTheCustomerTree() throws Exception {
		WebApp admin = UserActionTest.admin();
		// The unique number tags both records: the contact uses it as is and the company appends
		// "co"; finally deletes both by passing a one-element JSON array.
		String no = "ut" + System.nanoTime();
		assertTrue(admin.form("ContactAction", "saveContact", ContactActionTest.contact(no, "N" + no)).toString().contains("保存成功！"));
		assertTrue(admin.form("CompanyAction", "saveCompany", CompanyActionTest.company(no + "co", "N" + no)).toString().contains("保存成功！"));
		try {
			// Having a contact and a company does not change the mail menu's three top entries.
			assertEquals(3, admin.direct("UtilAction", "getMailIndexMenuList", new JsonPrimitive("admin")).getAsJsonArray().size());
			String tree = "/UtilAction_getCustomerTreeStore.action";
			// The company's number, in quotes, must appear under node 10140002 of the customer
			// tree, and the contact's under node 10180002.
			assertTrue(CompanyActionTest.under(admin, tree, "10140002").contains("\"" + no + "co\""));
			assertTrue(CompanyActionTest.under(admin, tree, "10180002").contains("\"" + no + "\""));
		} finally {
			CompanyActionTest.call(admin, "CompanyAction", "deleteCompany", "[\"" + no + "co\"]");
			CompanyActionTest.call(admin, "ContactAction", "deleteContact", "[\"" + no + "\"]");
		}
	}

	@Test
	public void placesAndSkins() throws Exception {
		WebApp admin = UserActionTest.admin();
		JsonObject countries = admin.direct("UtilAction", "getCountryList").getAsJsonObject();
		assertEquals("中国", countries.getAsJsonArray("root").get(0).getAsJsonObject().get("countryName").getAsString());
		JsonObject provinces = admin.direct("UtilAction", "getProvinceList", object("{\"countryNo\":\"10000001\"}")).getAsJsonObject();
		assertEquals(34, provinces.get("total").getAsInt());
		JsonObject cities = admin.direct("UtilAction", "getCityList", object("{\"provinceNo\":\"1000000103\"}")).getAsJsonObject();
		assertEquals("石家庄市", cities.getAsJsonArray("root").get(0).getAsJsonObject().get("cityName").getAsString());
		// An unknown province number answers total 0 rather than an error.
		assertEquals(0, admin.direct("UtilAction", "getCityList", object("{\"provinceNo\":\"none\"}")).getAsJsonObject().get("total").getAsInt());
		assertEquals(2, admin.direct("UtilAction", "getSkinList").getAsJsonObject().get("total").getAsInt());
	}

	@Test
	public void aUserSessionSkinReviewersAndPolling() throws Exception {
		WebApp admin = UserActionTest.admin();
		// addUser returns the new user's number, and finally deletes the user even when an
		// assertion fails.
		String userNo = UserActionTest.addUser(admin, "7");
		try {
			// A second browser holds the new user's own session while admin stays logged in.
			WebApp browser = new WebApp();
			browser.login(userNo, "123456");
			JsonObject init = browser.direct("UtilAction", "getInitData", object("{}")).getAsJsonObject();
			assertEquals("N" + userNo, init.get("userName").getAsString());
			assertEquals(1, init.getAsJsonObject("skin").get("skinID").getAsLong());
			// The rights map holds modifyUserPassword but not addUser, so only the user's own
			// rights are sent.
			assertTrue(init.getAsJsonObject("userRightsMap").has("modifyUserPassword"));
			assertFalse(init.getAsJsonObject("userRightsMap").has("addUser"));
			assertEquals("15", init.get("pageSize").getAsString());
			// After skinChange to 2, a fresh getInitData reports skin 2, so the choice outlives
			// the call.
			browser.direct("UtilAction", "skinChange", new JsonPrimitive(2));
			assertEquals(2, browser.direct("UtilAction", "getInitData", object("{}")).getAsJsonObject()
					.getAsJsonObject("skin").get("skinID").getAsLong());

			browser.direct("UtilAction", "setSessionValue", object("{\"name\":\"k\",\"value\":\"v\"}"));
			assertEquals("v", browser.direct("UtilAction", "getSessionValue", new JsonPrimitive("k")).getAsString());
			// getSessionMap takes a list of names and returns only those keys; userNo is there
			// because login stored it.
			JsonObject map = browser.direct("UtilAction", "getSessionMap", UserActionTest.strings("k", "userNo")).getAsJsonObject();
			assertEquals(object("{\"k\":\"v\",\"userNo\":\"" + userNo + "\"}"), map);

			// updateReviewers saves the reviewers for verifyObject, and getReviewers reads them
			// back as a plain string.
			browser.direct("UtilAction", "updateReviewers", object("{\"verifyObject\":\"" + userNo + "\",\"verifyReviewers\":\"admin\"}"));
			assertEquals("admin", browser.direct("UtilAction", "getReviewers", object("{\"userNo\":\"" + userNo + "\"}")).getAsString());

			// The poll is posted with an empty form body, and its payload is the reply's "data"
			// object.
			JsonObject poll = JsonParser.parseString(browser.request("POST", "/djn/directprovider/poll/mainPolling",
					"application/x-www-form-urlencoded", "")).getAsJsonObject().getAsJsonObject("data");
			assertEquals("N" + userNo, poll.get("userName").getAsString());
			// The test checks ">= 2" because both the admin and this user are logged in, and other
			// sessions may still be open.
			assertTrue(poll.get("onlineUserNum").getAsInt() >= 2);
			browser.request("GET", "/UserAction_exit.action", null, null);
			poll = JsonParser.parseString(browser.request("POST", "/djn/directprovider/poll/mainPolling",
					"application/x-www-form-urlencoded", "")).getAsJsonObject().getAsJsonObject("data");
			// After exit, the same browser's next poll carries reloadFlag true.
			assertTrue(poll.get("reloadFlag").getAsBoolean());
		} finally {
			UserActionTest.deleteUsers(admin, userNo);
		}
	}

	@Test
	public void theTipPageShowsATipOnceAndTheLoginHelpPageAnswers() throws Exception {
		WebApp admin = UserActionTest.admin();
		String userNo = UserActionTest.addUser(admin, "7");
		try {
			new WebApp().login(userNo, "123456");
			// Logging the user in from a throwaway browser puts an online tip for that user on the
			// admin's tip page.
			String tip = "[" + userNo + "]上线了！<hr/>";
			assertTrue(admin.request("GET", "/UtilAction_getTipMsg.action", null, null).contains(tip));
			// The second fetch no longer contains the tip, so a tip is handed out once and then
			// dropped.
			assertFalse(admin.request("GET", "/UtilAction_getTipMsg.action", null, null).contains(tip));
			// A fresh browser without a login gets the login help page.
			assertTrue(new WebApp().request("GET", "/UtilAction_loginHelp.action", null, null).contains("默认密码123456"));
		} finally {
			UserActionTest.deleteUsers(admin, userNo);
		}
	}
}
