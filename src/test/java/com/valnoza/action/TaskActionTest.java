/*
 * Exercises TaskAction through one shared browser. The mail task row is read with getMailTask and
 * changed with updateMailTask forms. Departments are saved by form, listed by getTaskList and
 * deleted by direct calls. form builds a form from alternating field names and values, and message
 * pulls errors.message from a form answer. Tests that change shared rows either restore them in
 * finally blocks or name their rows with a nanoTime tag, so runs do not collide.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** The mail task screen (row 1 of TMailTask) and the department list that TaskAction also serves. */
public class TaskActionTest {

	private final WebApp browser = new WebApp();

	/**
	 * fields must alternate name and value, so its length must be even.
	 */
	private JsonObject form(String method, String... fields) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		return browser.form("TaskAction", method, form).getAsJsonObject();
	}

	private String message(JsonObject submit) {
		return submit.getAsJsonObject("errors").get("message").getAsString();
	}

	private JsonObject mailTask() throws Exception {
		return browser.direct("TaskAction", "getMailTask", new JsonObject()).getAsJsonObject().getAsJsonObject("data");
	}

	/**
	 * Only the receive time and rate vary; the receive type and flag are always sent as "0".
	 */
	private JsonObject updateMailTask(String time, String rate) throws Exception {
		return form("updateMailTask", "mailFixedTimeReceive", time, "mailFixedRateReceive", rate,
				"mailReceiveType", "0", "mailReceiveFlag", "0");
	}

	@Test
	public void theMailTaskIsReadAndChangedWithinItsRange() throws Exception {
		browser.login("admin", "123456");
		JsonObject seeded = mailTask();
		assertEquals(1, seeded.get("mailTaskID").getAsLong());
		assertEquals("0", seeded.get("mailReceiveFlag").getAsString());
		// The seeded time and rate are kept so that the finally block can write them back even
		// when an assertion fails.
		String time = seeded.get("mailFixedTimeReceive").getAsString();
		String rate = seeded.get("mailFixedRateReceive").getAsString();
		try {
			// The rate must be numeric before its 1-999 range is checked. A value too large for an
			// int, such as 99999999999, still gets the range message rather than the numeric one.
			assertEquals("周期接收时间必须为数字！", message(updateMailTask("09:30:00", "ten")));
			assertEquals("周期接收时间必须为1-999之间！", message(updateMailTask("09:30:00", "1000")));
			assertEquals("周期接收时间必须为1-999之间！", message(updateMailTask("09:30:00", "99999999999")));
			// The time is sent with surrounding spaces and read back without them, and the send
			// time, which the form does not carry, must be unchanged.
			assertEquals("修改成功！", message(updateMailTask(" 09:30:00 ", "45")));
			JsonObject changed = mailTask();
			assertEquals("09:30:00", changed.get("mailFixedTimeReceive").getAsString());
			assertEquals("45", changed.get("mailFixedRateReceive").getAsString());
			assertEquals(seeded.get("mailFixedTimeSend"), changed.get("mailFixedTimeSend"));
		} finally {
			updateMailTask(time, rate);
		}
	}

	@Test
	public void aUserWithoutTheRightIsRefusedAndTheTaskStays() throws Exception {
		browser.login("admin", "123456");
		String rate = mailTask().get("mailFixedRateReceive").getAsString();
		// The user number is the nanosecond clock cut to nine digits, prefixed with "t". The user
		// is deleted in finally whether or not the refusal assertion holds.
		String userNo = "t" + System.nanoTime() % 1000000000;
		try {
			WebApp user = BuyActionTest.userWithoutTradeRights(browser, userNo);
			Map<String, String> form = new HashMap<String, String>();
			form.put("mailFixedTimeReceive", "07:00:00");
			form.put("mailFixedRateReceive", "7");
			form.put("mailReceiveType", "0");
			form.put("mailReceiveFlag", "1");
			assertEquals("很报歉,您无该操作权限！", message(user.form("TaskAction", "updateMailTask", form).getAsJsonObject()));
		} finally {
			BuyActionTest.deleteUser(browser, userNo);
		}
		// The refused update must leave the rate that admin read beforehand.
		assertEquals(rate, mailTask().get("mailFixedRateReceive").getAsString());
	}

	private JsonArray departments(String name) throws Exception {
		// Asks for the first page of 20 rows, sorted by departmentNo ascending and filtered by
		// name. The ascending sort is what lets the test take a and b by position.
		JsonObject params = JsonParser.parseString("{\"start\":0,\"limit\":20,"
				+ "\"sort\":[{\"property\":\"departmentNo\",\"direction\":\"ASC\"}]}").getAsJsonObject();
		params.addProperty("departmentName", name);
		return browser.direct("TaskAction", "getTaskList", params).getAsJsonObject().getAsJsonArray("root");
	}

	@Test
	public void departmentsAreSavedListedAndOnlyUnusedOnesDeleted() throws Exception {
		browser.login("admin", "123456");
		String tag = "task" + System.nanoTime();
		for (String name : new String[] { tag + "_a", tag + "_b" }) {
			assertEquals("保存成功！", message(form("saveTask", "departmentName", name, "departmentLead", "admin",
					"departmentDuty", "", "departmentMemo", "")));
		}
		// A space in the name is refused as an illegal character, so only the two saved
		// departments match the tag.
		assertEquals("部门名称含有非法字符！", message(form("saveTask", "departmentName", tag + " c",
				"departmentLead", "", "departmentDuty", "", "departmentMemo", "")));
		JsonArray rows = departments(tag);
		assertEquals(2, rows.size());
		String a = rows.get(0).getAsJsonObject().get("departmentNo").getAsString();
		String b = rows.get(1).getAsJsonObject().get("departmentNo").getAsString();

		// Department 10001 still has users, so deleting it is refused with its name in the message
		// and it stays listed; the two new, unused departments are then deleted in one call.
		JsonObject inUse = browser.direct("TaskAction", "deleteTask", JsonParser.parseString("[\"10001\"]"))
				.getAsJsonObject();
		assertEquals("部门名称：[管理部]尚有用户使用中，不允许删除。", inUse.get("data").getAsString());
		assertEquals(1, departments("管理部").size());
		JsonObject deleted = browser.direct("TaskAction", "deleteTask",
				JsonParser.parseString("[\"" + a + "\",\"" + b + "\"]")).getAsJsonObject();
		assertTrue(deleted.get("success").getAsBoolean());
		assertEquals("删除成功！", deleted.get("data").getAsString());
		assertEquals(0, departments(tag).size());
	}
}
