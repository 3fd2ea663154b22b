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

/** Buying: each purchase adds its quantity to the article's bought and stock counts. */
public class BuyActionTest {
	private final WebApp browser = new WebApp();
	private final String tag = "b" + System.nanoTime();

	@Before
	public void login() throws Exception {
		assertTrue(browser.login("admin", "123456").get("success").getAsBoolean());
	}

	static JsonObject saveBuy(WebApp browser, long artID, long quantity) throws Exception {
		return browser.form("BuyAction", "saveBuy", buyForm(artID, quantity)).getAsJsonObject();
	}

	private static Map<String, String> buyForm(long artID, long quantity) {
		return fields("artID", "" + artID, "buySupplier", "S", "buyOperator", "admin", "buyTime", "2024-03-01",
				"buyPrice", "2", "buyQuantity", "" + quantity, "buyTotalMoney", "" + 2 * quantity, "buyFavourableMoney", "0",
				"buyPaidMoney", "0", "buyUnpaidMoney", "0", "buyPayment", "cash", "buyPaytime", "2024-03-02", "buyMemo", "m");
	}

	/** A user with one right that is none of the trade's, logged in; answers its browser. */
	static WebApp userWithoutTradeRights(WebApp admin, String userNo) throws Exception {
		admin.request("GET", "/SoftCopyrightAction_verify.action", null, null); // as the client does, it keeps the licence state
		JsonObject saved = admin.form("UserAction", "saveUser", fields("userNo", userNo, "userName", userNo,
				"userMailAddress", userNo + "@example.com", "userRole", "1", "userRights", "7", "userSex", "10010001",
				"userIsMarry", "10020001", "userDepartment", "10001", "userPosition", "10040001", "userBirthday", "2000-01-01",
				"userHandset", "", "userPhone", "", "userPlace", "", "userAddress", "", "userIDcard", "", "userQQ", "",
				"userMSN", "", "userZipcode", "", "userMemo", "", "imageName", "")).getAsJsonObject();
		assertTrue(saved.toString(), saved.get("success").getAsBoolean());
		WebApp user = new WebApp();
		assertTrue(user.login(userNo, "123456").get("success").getAsBoolean());
		return user;
	}

	static void deleteUser(WebApp admin, String userNo) throws Exception {
		call(admin, "UserAction", "deleteUser", "{\"transferFlag\":true,\"userNoArray\":[\"" + userNo + "\"]}");
	}

	@Test
	public void buysSaveUpdateListGetDeleteAndCount() throws Exception {
		long artID = newArt(browser, tag);
		JsonObject first = saveBuy(browser, artID, 10);
		assertTrue(first.toString(), first.get("success").getAsBoolean());
		long firstID = first.getAsJsonObject("data").get("buyID").getAsLong();
		assertCount(browser, tag, 10, 0, 0, 0, 10);
		long secondID = saveBuy(browser, artID, 5).getAsJsonObject("data").get("buyID").getAsLong();
		assertCount(browser, tag, 15, 0, 0, 0, 15);

		Map<String, String> form = buyForm(artID, 7);
		form.put("buyID", "" + secondID);
		form.put("buySupplier", "T");
		assertEquals("修改成功！", browser.form("BuyAction", "updateBuy", form).getAsJsonObject().getAsJsonObject("errors").get("message").getAsString());
		assertCount(browser, tag, 17, 0, 0, 0, 17);

		JsonObject buy = call(browser, "BuyAction", "getBuy", "{\"buyID\":" + secondID + "}").getAsJsonObject("data");
		assertEquals("T", buy.get("buySupplier").getAsString());
		assertEquals("2024-03-01", buy.get("buyTime").getAsString());
		assertEquals(7, buy.get("buyQuantity").getAsLong());
		JsonObject buys = list(browser, "BuyAction", "getBuyList", "buyID", "artBarcode", tag);
		assertEquals(2, buys.get("total").getAsInt());
		assertEquals(firstID, buys.getAsJsonArray("root").get(0).getAsJsonObject().get("buyID").getAsLong());
		assertEquals(1, list(browser, "BuyAction", "getBuyList", "buyID", "artBarcode", tag, "buySupplier", "T").get("total").getAsInt());

		assertEquals("删除成功！", call(browser, "BuyAction", "deleteBuy", "[" + firstID + "]").get("data").getAsString());
		assertCount(browser, tag, 7, 0, 0, 0, 7);
		assertEquals(1, list(browser, "BuyAction", "getBuyList", "buyID", "artBarcode", tag).get("total").getAsInt());
	}

	@Test
	public void anUpdateToAnotherArticleMovesTheQuantity() throws Exception {
		long a = newArt(browser, tag + "a");
		long b = newArt(browser, tag + "b");
		Map<String, String> form = buyForm(b, 4);
		form.put("buyID", "" + saveBuy(browser, a, 10).getAsJsonObject("data").get("buyID").getAsLong());
		assertEquals("修改成功！", browser.form("BuyAction", "updateBuy", form).getAsJsonObject().getAsJsonObject("errors").get("message").getAsString());
		assertCount(browser, tag + "a", 0, 0, 0, 0, 0);
		assertCount(browser, tag + "b", 4, 0, 0, 0, 4);
	}

	@Test
	public void aUserWithoutTheRightsIsRefused() throws Exception {
		long artID = newArt(browser, tag);
		String userNo = "u" + tag;
		try {
			WebApp user = userWithoutTradeRights(browser, userNo);
			assertEquals("很抱歉,您无该操作权限！", saveBuy(user, artID, 3).getAsJsonObject("errors").get("message").getAsString());
			assertEquals("很抱歉,您无该操作权限！", call(user, "BuyAction", "deleteBuy", "[1]").get("data").getAsString());
			assertEquals("很抱歉,您无该操作权限！", user.form("SellBackAction", "saveSellBack", fields("artID", "" + artID,
					"sellBackQuantity", "1")).getAsJsonObject().getAsJsonObject("errors").get("message").getAsString());
			assertEquals("很报歉,您无该操作权限！", call(user, "ArtAction", "deleteArt", "[" + artID + "]").get("data").getAsString());
			assertEquals("很报歉,您无该操作权限！", user.upload("/ArtAction_uploadPicture.action?artID=" + artID, fields(), "file", "p.png", "p".getBytes()));
		} finally {
			deleteUser(browser, userNo);
		}
		assertEquals(0, list(browser, "BuyAction", "getBuyList", "buyID", "artBarcode", tag).get("total").getAsInt());
	}
}
