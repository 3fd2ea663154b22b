/*
 * Tests SellBackAction with ArtActionTest helpers: 10 are bought and 5 sold, then returns of 2 and
 * 1 raise stock from 5 to 7 and 8. An update sends only ID, quantity, cause and memo; the saved
 * quantity and time stay as they were, and so do the counts. Listing and deleting by article
 * barcode follow, with a sort property that is not a plain name.
 */
package com.valnoza.action;

import static com.valnoza.action.ArtActionTest.assertCount;
import static com.valnoza.action.ArtActionTest.call;
import static com.valnoza.action.ArtActionTest.fields;
import static com.valnoza.action.ArtActionTest.list;
import static com.valnoza.action.ArtActionTest.newArt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonObject;
import com.valnoza.WebApp;

/** Sell-backs: goods a customer returns go back into stock; an update changes only cause and memo. */
public class SellBackActionTest {
	private final WebApp browser = new WebApp();
	/**
	 * A per-instance tag, so each test method makes its own article.
	 */
	private final String tag = "r" + System.nanoTime();

	@Before
	public void login() throws Exception {
		assertTrue(browser.login("admin", "123456").get("success").getAsBoolean());
	}

	/**
	 * Saves a sell-back with fixed customer and money fields; only the article and the quantity
	 * vary.
	 */
	private JsonObject save(long artID, long quantity) throws Exception {
		return browser.form("SellBackAction", "saveSellBack", fields("artID", "" + artID, "sellBackCustomerType", "1",
				"sellBackCustomer", "C", "sellBackOperator", "admin", "sellBackTime", "2024-06-01", "sellBackPrice", "3",
				"sellBackQuantity", "" + quantity, "sellBackPayoutMoney", "0", "sellBackTotalMoney", "0",
				"sellBackPaidMoney", "0", "sellBackUnpaidMoney", "0", "sellBackPayment", "cash",
				"sellBackPaytime", "2024-06-02", "sellBackCause", "broken", "sellBackMemo", "m")).getAsJsonObject();
	}

	@Test
	public void sellBacksSaveUpdateListGetDeleteAndCount() throws Exception {
		long artID = newArt(browser, tag);
		BuyActionTest.saveBuy(browser, artID, 10);
		SellActionTest.saveSell(browser, artID, 5);
		long firstID = save(artID, 2).getAsJsonObject("data").get("sellBackID").getAsLong();
		// 5 left after the sale plus 2 returned gives 7 in stock.
		assertCount(browser, tag, 10, 0, 5, 2, 7);
		long secondID = save(artID, 1).getAsJsonObject("data").get("sellBackID").getAsLong();
		assertCount(browser, tag, 10, 0, 5, 3, 8);

		// Quantity 9 is sent but must not be applied; the checks below still read 1 and unchanged
		// counts.
		Map<String, String> update = fields("sellBackID", "" + secondID, "sellBackQuantity", "9", "sellBackCause", "late",
				"sellBackMemo", "n");
		assertTrue(browser.form("SellBackAction", "updateSellBack", update).getAsJsonObject().get("success").getAsBoolean());
		JsonObject sellBack = call(browser, "SellBackAction", "getSellBack", "{\"sellBackID\":" + secondID + "}").getAsJsonObject("data");
		assertEquals("late", sellBack.get("sellBackCause").getAsString());
		assertEquals(1, sellBack.get("sellBackQuantity").getAsLong());
		// The time is the one saved, since the update form sends none.
		assertEquals("2024-06-01", sellBack.get("sellBackTime").getAsString());
		assertCount(browser, tag, 10, 0, 5, 3, 8);

		// A sort property that is no plain name falls back to sellBackID.
		JsonObject sellBacks = list(browser, "SellBackAction", "getSellBackList", "x;y", "artBarcode", tag);
		assertEquals(2, sellBacks.get("total").getAsInt());
		assertEquals(firstID, sellBacks.getAsJsonArray("root").get(0).getAsJsonObject().get("sellBackID").getAsLong());

		assertEquals("删除成功！", call(browser, "SellBackAction", "deleteSellBack", "[" + firstID + "]").get("data").getAsString());
		// Deleting the first sell-back leaves one row for the tag.
		assertEquals(1, list(browser, "SellBackAction", "getSellBackList", "sellBackID", "artBarcode", tag).get("total").getAsInt());
	}
}
