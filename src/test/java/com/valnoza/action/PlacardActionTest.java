/*
 * Drives PlacardAction end to end through one logged-in WebApp session. Two placards are saved by
 * form post and found again through the Direct list call, filtered by a subject tag unique to this
 * run. One is updated, one is issued twice, and both are deleted. The steps must run in this
 * order, since each later step uses the IDs read back from the first listing.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** Placards: written, listed, changed, issued once, deleted. */
public class PlacardActionTest {

	/**
	 * One session is shared by both helpers and the test, so login must come before any call on
	 * it.
	 */
	private final WebApp browser = new WebApp();

	/**
	 * Lists placards whose subject matches the given text, one page of 20 sorted by placardID
	 * ascending, so the placard saved first comes back at index 0; checking total against the row
	 * count proves nothing lay beyond that page.
	 */
	private JsonArray list(String subject) throws Exception {
		JsonObject params = JsonParser.parseString("{\"start\":0,\"limit\":20,"
				+ "\"sort\":[{\"property\":\"placardID\",\"direction\":\"ASC\"}]}").getAsJsonObject();
		params.addProperty("placardSubject", subject);
		JsonObject store = browser.direct("PlacardAction", "getPlacardList", params).getAsJsonObject();
		assertEquals(store.get("total").getAsLong(), store.getAsJsonArray("root").size());
		return store.getAsJsonArray("root");
	}

	/**
	 * Pairs the alternating name and value arguments into a form map, e.g. ("a","1","b","2") gives
	 * {a=1, b=2}; an odd count throws on the missing last value.
	 */
	private JsonObject form(String method, String... fields) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			form.put(fields[i], fields[i + 1]);
		}
		return browser.form("PlacardAction", method, form).getAsJsonObject();
	}

	@Test
	public void placardsAreWrittenListedIssuedOnceAndDeleted() throws Exception {
		browser.login("admin", "123456");
		// The nanoTime suffix keeps this run's placards apart from any left by earlier runs, so
		// list(tag) sees just these two.
		String tag = "placard" + System.nanoTime();
		for (String n : new String[] { "1", "2" }) {
			// Subjects are sent with a space on each side, and the check below expects them back
			// without those spaces.
			JsonObject saved = form("savePlacard", "placardFlag", "0", "placardAuthor", "admin", "placardSubject",
					" " + tag + "-" + n + " ", "placardContent", "text " + n);
			assertTrue(saved.toString(), saved.get("success").getAsBoolean());
		}
		JsonArray rows = list(tag);
		assertEquals(2, rows.size());
		JsonObject first = rows.get(0).getAsJsonObject();
		assertEquals(tag + "-1", first.get("placardSubject").getAsString());
		assertEquals("0", first.get("placardFlag").getAsString());
		long id1 = first.get("placardID").getAsLong();
		long id2 = rows.get(1).getAsJsonObject().get("placardID").getAsLong();

		JsonObject updated = form("updatePlacard", "placardID", String.valueOf(id2), "placardFlag", "0",
				"placardSubject", tag + "-changed", "placardContent", "changed");
		// The update form answers with its text under errors.message even when it succeeds.
		assertEquals("修改成功！", updated.getAsJsonObject("errors").get("message").getAsString());
		assertEquals("changed", list(tag + "-changed").get(0).getAsJsonObject().get("placardContent").getAsString());

		JsonObject issue = new JsonObject();
		issue.addProperty("placardID", id1);
		JsonObject issued = browser.direct("PlacardAction", "issuePlacard", issue).getAsJsonObject();
		assertEquals("发布成功！", issued.get("data").getAsString());
		JsonObject row = list(tag + "-1").get(0).getAsJsonObject();
		// After issuing, the flag reads "2" where it was saved as "0", and the issuing user is
		// recorded on the row.
		assertEquals("2", row.get("placardFlag").getAsString());
		assertEquals("admin", row.get("placardIssue").getAsString());
		// Issuing the same ID a second time is refused with success false and a message in data.
		JsonObject again = browser.direct("PlacardAction", "issuePlacard", issue).getAsJsonObject();
		assertFalse(again.get("success").getAsBoolean());
		assertEquals("该公告已被发布，无需重复发布。", again.get("data").getAsString());

		// The delete call takes a JSON array of IDs; once both are gone, the tag filter finds
		// nothing.
		JsonObject deleted = browser.direct("PlacardAction", "deletePlacard",
				JsonParser.parseString("[" + id1 + "," + id2 + "]"))
				.getAsJsonObject();
		assertTrue(deleted.get("success").getAsBoolean());
		assertEquals(0, list(tag).size());
	}
}
