/*
 * Reads StatisticsAction's chart stores through a WebApp browser and checks them against the data.
 * An anonymous request must get an empty body; after admin logs in, each store's values are
 * checked. store builds the URL from the store's name and parses the array, and rows indexes a
 * store's rows by one field so that a single row can be looked up by key.
 */
package com.valnoza.action;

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

/** The charts' stores: each a JSON array counted from the data, for logged-in users only. */
public class StatisticsActionTest {

	private JsonArray store(WebApp browser, String name) throws Exception {
		return JsonParser.parseString(browser.request("GET", "/StatisticsAction_get" + name + "Store.action", null, null))
				.getAsJsonArray();
	}

	/** The rows of a store by the value of their key field. */
	private Map<String, JsonObject> rows(WebApp browser, String name, String key) throws Exception {
		Map<String, JsonObject> rows = new HashMap<String, JsonObject>();
		for (JsonElement row : store(browser, name)) {
			rows.put(row.getAsJsonObject().get(key).getAsString(), row.getAsJsonObject());
		}
		return rows;
	}

	@Test
	public void storesAnswerTheirCountsFromTheData() throws Exception {
		WebApp browser = new WebApp();
		// Before login the store answers an empty body rather than an array.
		assertEquals("", browser.request("GET", "/StatisticsAction_getUserAgeStore.action", null, null));
		browser.login("admin", "123456");

		assertEquals(JsonParser.parseString("[{\"age\":\"有效\",\"percentage\":40},{\"age\":\"无效\",\"percentage\":60}]"),
				store(browser, "UserAge"));
		// The count is read before the fresh login so that the next read can show exactly one
		// more, e.g. 12 then 13.
		long logins = rows(browser, "UserLoginDegree", "userNo").get("admin").get("loginDegree").getAsLong();
		browser = new WebApp(); // a new login of admin ends the earlier session
		browser.login("admin", "123456");
		assertEquals(logins + 1, rows(browser, "UserLoginDegree", "userNo").get("admin").get("loginDegree").getAsLong());
		assertTrue(rows(browser, "UserOnlineTime", "userNo").get("admin").get("userOnlineTime").getAsLong() >= 0);
		assertTrue(rows(browser, "UserOnlineClass", "userNo").get("admin").get("userGrade").getAsLong() >= 0);
		assertTrue(rows(browser, "DepartmentUserNumber", "departmentName").get("管理部").get("userNumber").getAsLong() >= 1);
		Map<String, JsonObject> sexes = rows(browser, "UserSexNumber", "userSex");
		assertEquals(2, sexes.size());
		assertTrue(sexes.get("男").get("userNumber").getAsLong() >= 1);

		JsonArray mine = store(browser, "PersonalMailNumber");
		JsonArray all = store(browser, "CompanyMailNumber");
		// Both mail stores must list the six boxes in this order. For each box, admin's own count
		// may not exceed the company's count.
		String[] boxes = { "未读箱", "收件箱", "发件箱", "已发箱", "草稿箱", "废件箱" };
		for (int i = 0; i < boxes.length; i++) {
			assertEquals(boxes[i], mine.get(i).getAsJsonObject().get("mailBox").getAsString());
			assertEquals(boxes[i], all.get(i).getAsJsonObject().get("mailBox").getAsString());
			assertTrue(mine.get(i).getAsJsonObject().get("mailNumber").getAsLong()
					<= all.get(i).getAsJsonObject().get("mailNumber").getAsLong());
		}

		// The personal store holds a single row, admin's, and it must equal admin's row in the
		// company store.
		JsonArray personal = store(browser, "PersonalCustomerNumber");
		assertEquals(1, personal.size());
		assertEquals("admin", personal.get(0).getAsJsonObject().get("userNo").getAsString());
		assertEquals(personal.get(0), rows(browser, "CompanyCustomerNumber", "userNo").get("admin"));
	}
}
