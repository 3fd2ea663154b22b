package com.valnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The program as web.xml starts it: licence screen, captcha, login and a listing. */
public class StartTest {

	@Test
	public void verifyRunsInTheTrialFromTheFirstStartOn() throws Exception {
		WebApp.start();
		for (String body : new String[] { WebApp.firstVerify,
				new WebApp().request("GET", "/SoftCopyrightAction_verify.action", null, null) }) {
			JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
			assertTrue(body, answer.get("success").getAsBoolean());
			assertEquals("false", answer.get("softActiveFlag").getAsString());
			assertEquals("false", answer.get("softOvertimeFlag").getAsString());
		}
	}

	@Test
	public void captchaIsAnImage() throws Exception {
		byte[] image = new WebApp().bytes("GET", "/UtilAction_getCaptcha.action", null, null);
		assertEquals("PNG", new String(image, 1, 3, "ISO-8859-1"));
	}

	@Test
	public void adminLogsInWithTheSeededPasswordAndListsDepartments() throws Exception {
		WebApp browser = new WebApp();
		JsonObject wrong = browser.login("admin", "654321");
		assertEquals("密码不正确！", wrong.getAsJsonObject("errors").get("message").getAsString());

		JsonObject right = browser.login("admin", "123456");
		assertTrue(right.toString(), right.get("success").getAsBoolean());

		JsonObject params = new JsonObject();
		params.addProperty("start", 0);
		params.addProperty("limit", 20);
		params.add("sort", JsonParser.parseString("[{\"property\":\"departmentNo\",\"direction\":\"ASC\"}]"));
		JsonObject list = browser.direct("DepartmentAction", "getDepartmentList", params).getAsJsonObject();
		assertTrue(list.toString(), list.get("total").getAsLong() > 0);
		assertEquals(list.get("total").getAsLong(), list.getAsJsonArray("root").size());
	}
}
