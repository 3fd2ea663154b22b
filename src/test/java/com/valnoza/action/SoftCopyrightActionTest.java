/*
 * Drives the licence screen through one WebApp browser. It reads the verify answer and sends it
 * back to VerifyAction.getVerifyResult as parameters. It reads the licence table as a map from row
 * label to value, and submits registration forms that must all be refused. Where a value changes
 * from run to run, such as the remaining login count, the tests compare against what they read
 * first rather than a fixed number.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** The licence screen in the trial: verify and its check, the licence table, and a refused registration. */
public class SoftCopyrightActionTest {

	/**
	 * The licence number the verify answer must carry; it is also written back into the answer
	 * after the mismatch check so that only the overtime flag differs.
	 */
	private static final String NO = "HQB8C37E33DEFDE51CF91E1E03E51657DAN8";

	private final WebApp browser = new WebApp();

	/**
	 * Keys each row of the getStore array by its softCopyrightInfo label and keeps its
	 * softCopyrightExplain text; a repeated label keeps only the last row's value.
	 */
	private Map<String, String> store() throws Exception {
		Map<String, String> rows = new HashMap<String, String>();
		for (JsonElement row : JsonParser.parseString(browser.request("GET", "/SoftCopyrightAction_getStore.action",
				null, null)).getAsJsonArray()) {
			rows.put(row.getAsJsonObject().get("softCopyrightInfo").getAsString(),
					row.getAsJsonObject().get("softCopyrightExplain").getAsString());
		}
		return rows;
	}

	/**
	 * Sends fixed buyer and type with an empty use time, asserts the answer failed, and returns
	 * errors.message, so it only suits forms expected to be refused.
	 */
	private String register(String code, String userNumber) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("softLicenseCode", code);
		form.put("softBuyer", "Buyer Ltd");
		form.put("softUserNumber", userNumber);
		form.put("softAccreditType", "1");
		form.put("softUseTime", "");
		JsonObject answer = browser.form("SoftCopyrightAction", "registerSoftware", form).getAsJsonObject();
		assertFalse(answer.get("success").getAsBoolean());
		return answer.getAsJsonObject("errors").get("message").getAsString();
	}

	@Test
	public void theVerifiedTrialPassesTheClientsCheck() throws Exception {
		JsonObject verified = JsonParser.parseString(browser.request("GET", "/SoftCopyrightAction_verify.action", null,
				null)).getAsJsonObject();
		assertEquals(NO, verified.get("softCopyrightNo").getAsString());
		assertEquals("客户关系管理系统", verified.get("title").getAsString());
		// Passing the verify answer back unchanged must pass the check, and softActiveFlag stays
		// "false" for the unregistered trial.
		JsonObject checked = browser.direct("VerifyAction", "getVerifyResult", verified).getAsJsonObject();
		assertTrue(checked.toString(), checked.get("success").getAsBoolean());
		assertEquals("false", checked.get("softActiveFlag").getAsString());

		// Each altered field alone must fail the check: first a different licence number, then the
		// number restored with the overtime flag set.
		verified.addProperty("softCopyrightNo", "another");
		assertFalse(browser.direct("VerifyAction", "getVerifyResult", verified).getAsJsonObject().get("success")
				.getAsBoolean());
		verified.addProperty("softCopyrightNo", NO);
		verified.addProperty("softOvertimeFlag", "true");
		assertFalse(browser.direct("VerifyAction", "getVerifyResult", verified).getAsJsonObject().get("success")
				.getAsBoolean());
	}

	@Test
	public void theLicenceTableCountsTheTrialsLoginsDown() throws Exception {
		browser.login("admin", "123456");
		Map<String, String> before = store();
		assertEquals("未注册", before.get("软件状态"));
		assertEquals("5 个", before.get("用户个数"));
		assertEquals("30 天", before.get("使用期限"));
		// A second, separate browser logging in as admin uses one login, so the count read through
		// the first browser drops by one, e.g. "27 次" becomes "26 次"; the suffix is stripped
		// before parsing.
		new WebApp().login("admin", "123456");
		int left = Integer.parseInt(before.get("剩余登录次数").replace(" 次", ""));
		assertEquals((left - 1) + " 次", store().get("剩余登录次数"));

		JsonObject params = new JsonObject();
		params.addProperty("softCopyrightNo", NO);
		JsonObject licence = browser.direct("SoftCopyrightAction", "getSoftCopyright", params).getAsJsonObject();
		assertEquals("试用用户", licence.getAsJsonObject("data").get("softBuyer").getAsString());
		assertEquals(5, licence.getAsJsonObject("data").get("softUserNumber").getAsInt());
	}

	@Test
	public void registrationIsRefusedAndTheTrialStays() throws Exception {
		// The refusals hit the empty code, then a non-numeric user count, then a wrong code with
		// valid fields; afterwards the table must still show the unregistered five-user trial.
		assertEquals("软件注册编码不能为空。", register("", "10"));
		assertEquals("您输入的授权使用人数无效。", register("ABCD-EFGH", "ten"));
		assertEquals("软件注册失败!注册编码不正确，请重新输入。", register("ABCD-EFGH", "10"));
		assertEquals("未注册", store().get("软件状态"));
		assertEquals("5 个", store().get("用户个数"));
	}
}
