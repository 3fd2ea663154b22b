/*
 * Tests SellAction against article stock, using ArtActionTest helpers to make a tagged article,
 * call Direct methods, list and check counts, and BuyActionTest to put stock in. Each sale takes
 * its quantity out of the article's stock, and a sale or update that needs more than is left is
 * refused. The counts asserted after each step line up with bought 10, sold 4, 6 left, e.g. (10,
 * 0, 4, 0, 6).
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

/** Selling: a sale takes its quantity out of stock and never sells more than the stock. */
public class SellActionTest {
	private final WebApp browser = new WebApp();
	/**
	 * An instance field, so each test method gets a fresh tag and its own articles.
	 */
	private final String tag = "s" + System.nanoTime();

	@Before
	public void login() throws Exception {
		assertTrue(browser.login("admin", "123456").get("success").getAsBoolean());
	}

	/**
	 * Total money is price 3 times quantity, e.g. quantity 4 gives 12; static and package-visible
	 * so SellBackActionTest can record sales too.
	 */
	static Map<String, String> sellForm(long artID, long quantity) {
		return fields("artID", "" + artID, "sellCustomerType", "1", "sellCustomer", "C", "sellOperator", "admin",
				"sellTime", "2024-05-01", "sellPrice", "3", "sellQuantity", "" + quantity, "sellTotalMoney", "" + 3 * quantity,
				"sellFavourableMoney", "0", "sellPaidMoney", "0", "sellUnpaidMoney", "0", "sellPayment", "cash",
				"sellPaytime", "2024-05-02", "sellMemo", "m");
	}

	static JsonObject saveSell(WebApp browser, long artID, long quantity) throws Exception {
		return browser.form("SellAction", "saveSell", sellForm(artID, quantity)).getAsJsonObject();
	}

	private String message(JsonObject result) {
		return result.getAsJsonObject("errors").get("message").getAsString();
	}

	@Test
	public void sellsSaveUpdateListGetDeleteAndCount() throws Exception {
		long artID = newArt(browser, tag);
		// Before any purchase the article has no stock, so even one unit cannot be sold.
		assertEquals("该商品库存量小于销售数目，出售失败。", message(saveSell(browser, artID, 1)));
		BuyActionTest.saveBuy(browser, artID, 10);
		// The new sellID is read from the data object of the save response.
		long firstID = saveSell(browser, artID, 4).getAsJsonObject("data").get("sellID").getAsLong();
		assertCount(browser, tag, 10, 0, 4, 0, 6);
		long secondID = saveSell(browser, artID, 1).getAsJsonObject("data").get("sellID").getAsLong();
		assertCount(browser, tag, 10, 0, 5, 0, 5);
		// With 5 of 10 sold, 5 remain, so a sale of 6 is refused.
		assertEquals("该商品库存量小于销售数目，出售失败。", message(saveSell(browser, artID, 6)));

		Map<String, String> update = sellForm(artID, 7);
		update.put("sellID", "" + secondID);
		// The sale being changed already holds 1, so 5 left plus 1 gives 6 available; 7 is
		// refused, while 6 fits exactly and leaves 0.
		assertEquals("该商品库存量小于销售数目，出售失败。", message(browser.form("SellAction", "updateSell", update).getAsJsonObject()));
		update.put("sellQuantity", "6");
		update.put("sellCustomer", "D");
		assertEquals("修改成功！", message(browser.form("SellAction", "updateSell", update).getAsJsonObject()));
		assertCount(browser, tag, 10, 0, 10, 0, 0);

		JsonObject sell = call(browser, "SellAction", "getSell", "{\"sellID\":" + secondID + "}").getAsJsonObject("data");
		assertEquals("D", sell.get("sellCustomer").getAsString());
		assertEquals(6, sell.get("sellQuantity").getAsLong());
		JsonObject sells = list(browser, "SellAction", "getSellList", "sellID", "artBarcode", tag);
		assertEquals(2, sells.get("total").getAsInt());
		// The list is sorted by sellID, so the first sale comes back at index 0.
		assertEquals(firstID, sells.getAsJsonArray("root").get(0).getAsJsonObject().get("sellID").getAsLong());
		// Only the updated sale has customer D.
		assertEquals(1, list(browser, "SellAction", "getSellList", "sellID", "artBarcode", tag, "sellCustomer", "D").get("total").getAsInt());

		assertEquals("删除成功！", call(browser, "SellAction", "deleteSell", "[" + firstID + "]").get("data").getAsString());
		assertEquals(1, list(browser, "SellAction", "getSellList", "sellID", "artBarcode", tag).get("total").getAsInt());
	}

	@Test
	public void anUpdateToAnotherArticleMovesTheQuantity() throws Exception {
		long a = newArt(browser, tag + "a");
		long b = newArt(browser, tag + "b");
		BuyActionTest.saveBuy(browser, a, 10);
		BuyActionTest.saveBuy(browser, b, 10);
		Map<String, String> update = sellForm(b, 3);
		update.put("sellID", "" + saveSell(browser, a, 4).getAsJsonObject("data").get("sellID").getAsLong());
		assertEquals("修改成功！", message(browser.form("SellAction", "updateSell", update).getAsJsonObject()));
		assertCount(browser, tag + "a", 10, 0, 0, 0, 10);
		assertCount(browser, tag + "b", 10, 0, 3, 0, 7);
	}
}
