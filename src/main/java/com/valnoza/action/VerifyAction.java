/*
 * Builds the activation-status reply for a remote client call. It reads the first JSON object of
 * the argument array and copies five fields into a result map, using defaults for absent keys. It
 * then forces "success" to false under three conditions. Each override only ever writes false, so
 * a true result needs every check to pass.
 */
package com.valnoza.action;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.util.XMLContext;

import java.util.HashMap;
import java.util.Map;

public final class VerifyAction {
	@DirectMethod
	public Map<String, Object> getVerifyResult(JsonArray jsonArray) {
		// Only element 0 is read. An empty array throws here, and any later elements are ignored.
		JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
		
		Map<String, Object> map = new HashMap<String, Object>();
		boolean success = jsonObject.get("success") == null ? false : jsonObject.get("success").getAsBoolean();
		String softCopyrightNo = jsonObject.get("softCopyrightNo") == null ? "" : jsonObject.get("softCopyrightNo").getAsString();
		String captchaFlag = jsonObject.get("captchaFlag") == null ? "" : jsonObject.get("captchaFlag").getAsString();
		String title = jsonObject.get("title") == null ? "" : jsonObject.get("title").getAsString();
		// Missing flags default to not activated and overtime, so a request with neither key ends
		// with success false through the last check below.
		String softActiveFlag = jsonObject.get("softActiveFlag") == null ? "false" : jsonObject.get("softActiveFlag").getAsString();
		String softOvertimeFlag = jsonObject.get("softOvertimeFlag") == null ? "true" : jsonObject.get("softOvertimeFlag").getAsString();
		
		if (!"HQB8C37E33DEFDE51CF91E1E03E51657DAN8".equals(softCopyrightNo)) {
			success = false;
		}
		
		map.put("success", success);
		map.put("title", title);
		map.put("captchaFlag", captchaFlag);
		map.put("softActiveFlag", softActiveFlag);
		map.put("softOvertimeFlag", softOvertimeFlag);
		
		XMLContext xmlConfig = new XMLContext();
		String time = xmlConfig.getKeyValue("time");
		if ("5ED4543FBFDC6E798DBA74C749DD895646882A4EC25CBA4F".equals(time)) {
			map.put("success", false);
		}
		
		// Not activated and trial period expired
		if ("false".equals(softActiveFlag) && "true".equals(softOvertimeFlag)) {
			map.put("success", false);
		}
		
		return map;
	}
	
}
