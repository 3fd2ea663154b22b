/*
 * Drives BuyBackAction over HTTP with an admin session and checks that buy-backs move an article's
 * stock in both directions. Each test creates articles whose barcode carries a per-instance
 * nanoTime tag and buys 10 of each through BuyActionTest.saveBuy. It then saves, updates and
 * deletes buy-backs and reads the counters back with ArtActionTest.assertCount. A buy-back is
 * refused before any purchase and whenever its quantity is more than stock allows, and a refused
 * call leaves the counters as they were.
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

/** Buy-backs: returning goods to the supplier takes them out of stock, never more than the stock. */
public class BuyBackActionTest {
	/**
	 * One session per test instance; JUnit 4 builds a new instance for each test, so the login
	 * cookie and the tag are never shared between tests.
	 */
	private final WebApp browser = new WebApp();
	/**
	 * Unique suffix for this test's article barcodes; the list and count helpers filter by it, so
	 * rows left by other runs are not counted.
	 */
	private final String tag = "k" + System.nanoTime();

	/**
	 * Runs before each test; a failed login fails the test at once instead of letting every later
	 * call be refused.
	 */
	@Before
	public void login() throws Exception {
		assertTrue(browser.login("admin", "123456").get("success").getAsBoolean());
	}

	/**
	 * A complete buy-back form as text fields; only the article and the quantity vary, and every
	 * money field is zero, so the checks rest on quantities alone.
	 */
	private static Map<String, String> form(long artID, long quantity) {
		return fields("artID", "" + artID, "buyBackSupplier", "S", "buyBackOperator", "admin", "buyBackTime", "2024-04-01",
				"buyBackPrice", "2", "buyBackQuantity", "" + quantity, "buyBackPayoutMoney", "0", "buyBackTotalMoney", "0",
				"buyBackPaidMoney", "0", "buyBackUnpaidMoney", "0", "buyBackPayment", "cash", "buyBackPaytime", "2024-04-02",
				"buyBackCause", "broken", "buyBackMemo", "m");
	}

	private JsonObject save(long artID, long quantity) throws Exception {
		return browser.form("BuyBackAction", "saveBuyBack", form(artID, quantity)).getAsJsonObject();
	}

	/**
	 * The action reports success and refusal alike under errors.message, as the update's 修改成功！
	 * shows, so one reader serves every outcome.
	 */
	private String message(JsonObject result) {
		return result.getAsJsonObject("errors").get("message").getAsString();
	}

	@Test
	public void buyBacksSaveUpdateListGetDeleteAndCount() throws Exception {
		long artID = newArt(browser, tag);
		// No purchase exists yet for the new article, so even one unit is refused.
		assertEquals("您未采购过该商品，退货无效！", message(save(artID, 1)));
		BuyActionTest.saveBuy(browser, artID, 10);
		long firstID = save(artID, 3).getAsJsonObject("data").get("buyBackID").getAsLong();
		// After buying 10 and returning 3, the second figure is the returned total, 3, and the
		// last is the stock, 10 - 3 = 7.
		assertCount(browser, tag, 10, 3, 0, 0, 7);
		long secondID = save(artID, 2).getAsJsonObject("data").get("buyBackID").getAsLong();
		assertCount(browser, tag, 10, 5, 0, 0, 5);
		// Stock is 5 after returns of 3 and 2, so 6 is refused; the message quotes the current
		// stock and the counters stay unchanged.
		assertEquals("该商品当前库存量小于退货量，退货无效！注意：该商品当前库存量为：5", message(save(artID, 6)));
		assertCount(browser, tag, 10, 5, 0, 0, 5);

		Map<String, String> update = form(artID, 8);
		update.put("buyBackID", "" + secondID);
		// An update is checked against stock plus what that record already took back, 5 + 2 = 7,
		// so 8 is refused and 7 is quoted.
		assertEquals("该商品当前库存量小于退货量，退货无效！注意：该商品当前库存量为：7",
				message(browser.form("BuyBackAction", "updateBuyBack", update).getAsJsonObject()));
		update.put("buyBackQuantity", "6");
		update.put("buyBackCause", "late");
		// At 6 the update passes: the returned total becomes 3 + 6 = 9 and stock 10 - 9 = 1.
		assertEquals("修改成功！", message(browser.form("BuyBackAction", "updateBuyBack", update).getAsJsonObject()));
		assertCount(browser, tag, 10, 9, 0, 0, 1);

		JsonObject buyBack = call(browser, "BuyBackAction", "getBuyBack", "{\"buyBackID\":" + secondID + "}").getAsJsonObject("data");
		assertEquals("late", buyBack.get("buyBackCause").getAsString());
		assertEquals(6, buyBack.get("buyBackQuantity").getAsLong());
		// Both buy-backs match the tag filter, and the first row is the first one saved.
		JsonObject buyBacks = list(browser, "BuyBackAction", "getBuyBackList", "buyBackID", "artBarcode", tag);
		assertEquals(2, buyBacks.get("total").getAsInt());
		assertEquals(firstID, buyBacks.getAsJsonArray("root").get(0).getAsJsonObject().get("buyBackID").getAsLong());

		// deleteBuyBack takes a JSON array of IDs; deleting both gives back the 9 returned units,
		// so stock is 10 again.
		assertEquals("删除成功！", call(browser, "BuyBackAction", "deleteBuyBack", "[" + firstID + "," + secondID + "]").get("data").getAsString());
		assertCount(browser, tag, 10, 0, 0, 0, 10);
		assertEquals(0, list(browser, "BuyBackAction", "getBuyBackList", "buyBackID", "artBarcode", tag).get("total").getAsInt());
	}

	@Test
	public void anUpdateToAnotherArticleMovesTheQuantity() throws Exception {
		long a = newArt(browser, tag + "a");
		long b = newArt(browser, tag + "b");
		BuyActionTest.saveBuy(browser, a, 10);
		BuyActionTest.saveBuy(browser, b, 10);
		Map<String, String> update = form(b, 3);
		// The buy-back of 4 is saved against article a, and its ID then goes into a form for
		// article b with quantity 3: a gets its 4 back and b loses 3.
		update.put("buyBackID", "" + save(a, 4).getAsJsonObject("data").get("buyBackID").getAsLong());
		assertEquals("修改成功！", message(browser.form("BuyBackAction", "updateBuyBack", update).getAsJsonObject()));
		assertCount(browser, tag + "a", 10, 0, 0, 0, 10);
		assertCount(browser, tag + "b", 10, 3, 0, 0, 7);
	}
}
