/*
 * Tests the stock sample's Direct actions through the "sampledirect" router as the Ext client
 * calls them. Before each test, the browser logs in as sample/sample. Rows are named with a
 * per-instance prefix, and the paged queries pass that prefix as their filter, so counts see only
 * this test's rows even though tests don't remove all they create. call posts positional JSON
 * arguments, and form posts field pairs, which is how save methods take their data.
 */
package com.valnoza.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;
import com.valnoza.WebApp;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/** The stock sample's Direct actions, called over the router as the Ext client calls them. */
public class StockSampleTest {
	/**
	 * A new instance per test gives each test its own session and its own nanoTime prefix.
	 */
	private WebApp browser = new WebApp();
	private String prefix = "P" + System.nanoTime();

	@Before
	public void login() throws Exception {
		assertTrue(call(browser, "LoginAction", "login", "[\"sample\",\"sample\"]").getAsJsonObject().get("success")
				.getAsBoolean());
	}

	/** A call on the sample's router; data is the call's data array as JSON, or null. */
	static JsonElement call(WebApp browser, String action, String method, String data) throws Exception {
		// A null data gives an empty array, so the method is called with no arguments, as list is.
		JsonArray array = data == null ? new JsonArray() : JsonParser.parseString(data).getAsJsonArray();
		Object[] items = new Object[array.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = array.get(i);
		}
		return browser.directAt("sampledirect", action, method, items);
	}

	private JsonElement form(String action, String method, String... fields) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			map.put(fields[i], fields[i + 1]);
		}
		return browser.form("sampledirect", action, method, map);
	}

	private long saveProduct(String name, String price) throws Exception {
		// An empty id makes save create a new product; the new id is read from the reply's data.
		JsonObject result = form("ProductAction", "save", "id", "", "name", prefix + name,
				"spec", "S", "price", price).getAsJsonObject();
		assertTrue(result.get("success").getAsBoolean());
		return result.getAsJsonObject("data").get("id").getAsLong();
	}

	private JsonObject query(String action, String method, String sort, String extra) throws Exception {
		// Sends [start 0, limit 1, sort, "desc", prefix] followed by extra as raw JSON, e.g. extra
		// ",\"2000-01-01\"" adds a sixth argument.
		return call(browser, action, method, "[0,1,\"" + sort + "\",\"desc\",\"" + prefix + "\"" + extra + "]")
				.getAsJsonObject();
	}

	@Test
	public void productsSaveQuerySortRemove() throws Exception {
		long a = saveProduct("A", "1.5");
		saveProduct("B", "2");
		JsonObject page = query("ProductAction", "pagedQuery", "name", "");
		// totalCount counts both products while the page holds one row; sorting name descending
		// puts prefix+"B" first.
		assertEquals(2, page.get("totalCount").getAsInt());
		JsonArray rows = page.getAsJsonArray("result");
		assertEquals(1, rows.size());
		assertEquals(prefix + "B", rows.get(0).getAsJsonObject().get("name").getAsString());

		// remove takes the id as a string inside the data array.
		call(browser, "ProductAction", "remove", "[\"" + a + "\"]");
		assertEquals(1, query("ProductAction", "pagedQuery", "name", "").get("totalCount").getAsInt());
		// list is DirectAction's, offered to every action
		String list = call(browser, "ProductAction", "list", null).toString();
		assertTrue(list.contains(prefix + "B") && !list.contains(prefix + "A"));
	}

	@Test
	public void removingAProductInUseIsNotReportedAsSuccess() throws Exception {
		long p = saveProduct("A", "1");
		// The sub_id_1 and sub_q_1 fields give the first line's product and quantity; this
		// stock-in ties the product to a movement.
		form("InAction", "save", "operator", prefix, "sub_id_1", "" + p, "sub_q_1", "1");
		String answer;
		// A failed remove may come back as an AssertionError raised by the call, so its message is
		// checked the same way as a normal reply.
		try {
			answer = call(browser, "ProductAction", "remove", "[\"" + p + "\"]").toString();
		} catch (AssertionError e) {
			answer = e.getMessage();
		}
		assertTrue(answer, answer.contains("\"type\":\"exception\""));
		// The product is still counted, so the refused remove deleted nothing.
		assertEquals(1, query("ProductAction", "pagedQuery", "name", "").get("totalCount").getAsInt());
	}

	@Test
	public void menusThroughTheInheritedMethods() throws Exception {
		// MenuAction's save, pagedQuery and remove work the same as ProductAction's, with the new
		// menu's id read from data.
		JsonObject menu = form("MenuAction", "save", "name", prefix, "url", prefix).getAsJsonObject()
				.getAsJsonObject("data");
		assertEquals(1, query("MenuAction", "pagedQuery", "id", "").get("totalCount").getAsInt());
		call(browser, "MenuAction", "remove", "[\"" + menu.get("id").getAsLong() + "\"]");
		assertEquals(0, query("MenuAction", "pagedQuery", "id", "").get("totalCount").getAsInt());
	}

	@Test
	public void stockInOutAndStat() throws Exception {
		long p = saveProduct("A", "2.5");
		saveProduct("B", "1");
		JsonObject in = form("InAction", "save", "operator", prefix, "sub_id_1", "" + p,
				"sub_q_1", "5").getAsJsonObject().getAsJsonObject("data");
		// In: 5 × 2.5 = 12.5, and out below: 2 × 2.5 = 5.0, compared exactly with delta 0.
		assertEquals(12.5, in.get("total").getAsDouble(), 0);
		JsonObject out = form("OutAction", "save", "operator", prefix, "sub_id_1", "" + p,
				"sub_q_1", "2").getAsJsonObject().getAsJsonObject("data");
		assertEquals(5.0, out.get("total").getAsDouble(), 0);

		// With an empty filter and id descending, the first stock-in is the one just saved; each
		// subList line is an array whose index 3 holds the quantity.
		JsonArray lines = call(browser, "InAction", "pagedQuery", "[0,10,\"id\",\"desc\",\"\"]")
				.getAsJsonObject().getAsJsonArray("result").get(0).getAsJsonObject().getAsJsonArray("subList");
		assertEquals(5, lines.get(0).getAsJsonArray().get(3).getAsInt());

		// With null as the sixth argument, stock is 5 in minus 2 out = 3.
		JsonObject stat = call(browser, "ProductAction", "stat",
				"[0,1,\"name\",\"asc\",\"" + prefix + "\",null]").getAsJsonObject().getAsJsonArray("result").get(0)
				.getAsJsonObject();
		assertEquals(prefix + "A", stat.get("name").getAsString());
		assertEquals(3, stat.get("stock").getAsInt());
		// With "2000-01-01" as the sixth argument, the same product shows stock 0, so the date
		// limits which movements are counted.
		stat = query("ProductAction", "stat", "name", ",\"2000-01-01\"").getAsJsonArray("result").get(0)
				.getAsJsonObject();
		assertEquals(0, stat.get("stock").getAsInt());

		// The empty filter counts every stock-out, so removing one must lower the total by exactly
		// one.
		String outs = "[0,1,\"id\",\"desc\",\"\"]";
		int count = call(browser, "OutAction", "pagedQuery", outs).getAsJsonObject().get("totalCount").getAsInt();
		call(browser, "OutAction", "remove", "[\"" + out.get("id").getAsLong() + "\"]");
		assertEquals(count - 1, call(browser, "OutAction", "pagedQuery", outs).getAsJsonObject()
				.get("totalCount").getAsInt());
	}

	@Test
	public void rolesWithMenus() throws Exception {
		// menuList is a comma-separated list of menu ids, so "2,3" gives the role two menus.
		JsonObject role = form("RoleAction", "save", "name", prefix, "description", "d",
				"menuList", "2,3").getAsJsonObject().getAsJsonObject("data");
		assertEquals(2, role.getAsJsonArray("menus").size());
		assertTrue(call(browser, "RoleAction", "list", null).toString().contains(prefix));

		call(browser, "RoleAction", "remove", "[\"" + role.get("id").getAsLong() + "\"]");
		assertFalse(call(browser, "RoleAction", "list", null).toString().contains(prefix));
	}

	@Test
	public void menuTree() throws Exception {
		// MenuAction's list answers a tree: the first root, "Stock", is not a leaf, and its first
		// child, url "Product", is a leaf.
		JsonObject root = call(browser, "MenuAction", "list", null).getAsJsonArray().get(0)
				.getAsJsonObject();
		assertEquals("Stock", root.get("name").getAsString());
		assertFalse(root.get("leaf").getAsBoolean());
		JsonObject child = root.getAsJsonArray("children").get(0).getAsJsonObject();
		assertEquals("Product", child.get("url").getAsString());
		assertTrue(child.get("leaf").getAsBoolean());
	}

	@Test
	public void accessDeniedWithoutLogin() throws Exception {
		// A fresh browser gets no login from @Before; after a wrong password, pagedQuery answers
		// success false with "Access Denied" as data.
		WebApp anonymous = new WebApp();
		JsonElement wrong = call(anonymous, "LoginAction", "login", "[\"sample\",\"wrong\"]");
		assertFalse(wrong.getAsJsonObject().get("success").getAsBoolean());
		JsonObject denied = call(anonymous, "ProductAction", "pagedQuery", "[0,10,\"\",\"\",\"\"]")
				.getAsJsonObject();
		assertFalse(denied.get("success").getAsBoolean());
		assertEquals("Access Denied", denied.get("data").getAsString());
	}
}
