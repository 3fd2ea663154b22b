/*
 * Exercises ProxyAction as the client calls it: form posts for save and update, Direct calls for
 * lists, flags, state changes, connection tests and deletion, and Struts URLs for spreadsheet
 * export and import. Before each test a fresh admin session is made and a nanoTime memo suffix is
 * drawn; every proxy is saved with that memo and every list filters by it, so a test sees only its
 * own rows. Lists are sorted by server name, which puts the "a." host at index 0 and the "b." host
 * at index 1. Tests delete what they saved so the filtered list ends empty.
 */
package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

/** Proxies, called over the Direct router and Struts URLs as the Ext client calls them. */
public class ProxyActionTest {
	/**
	 * Admin session, replaced before every test by login().
	 */
	private WebApp admin;
	/**
	 * Memo value written into every proxy this test saves and used as the list filter.
	 */
	private String suffix;

	@Before
	public void login() throws Exception {
		admin = new WebApp();
		// As the client does: the licence screen first, then the login form.
		admin.request("GET", "/SoftCopyrightAction_verify.action", null, null);
		admin.login("admin", "123456");
		// Drawn after login so each test gets its own memo.
		suffix = "p" + System.nanoTime();
	}

	/**
	 * Builds a full save or update form with fixed type, credentials, the test memo and no share
	 * user; trailing name and value pairs go in last and so override those defaults, e.g.
	 * "proxyID" for an update or "shareUser" to share.
	 */
	private Map<String, String> proxy(String server, String port, String... more) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("proxyServer", server);
		form.put("proxyPort", port);
		form.put("proxyType", "10240002");
		form.put("proxyUser", "u");
		form.put("proxyPassword", "pw");
		form.put("proxyMemo", suffix);
		form.put("shareUser", "");
		for (int i = 0; i < more.length; i += 2) {
			form.put(more[i], more[i + 1]);
		}
		return form;
	}

	private JsonObject save(WebApp browser, String method, Map<String, String> form) throws Exception {
		return browser.form("ProxyAction", method, form).getAsJsonObject();
	}

	/**
	 * Form responses carry their text under errors.message whether they succeed or fail.
	 */
	private static String message(JsonObject submit) {
		return submit.getAsJsonObject("errors").get("message").getAsString();
	}

	/** One Direct call on ProxyAction; a String datum is JSON text. */
	private static JsonElement call(WebApp browser, String method, Object datum) throws Exception {
		// The datum is turned into text and parsed as JSON, so a long becomes a number, "{...}" an
		// object, "[...]" an array and "\"\"" an empty string.
		return browser.direct("ProxyAction", method, JsonParser.parseString(String.valueOf(datum)));
	}

	private JsonElement call(String method, Object datum) throws Exception {
		return call(admin, method, datum);
	}

	/** The browser's proxies of this test, by server. */
	private JsonArray list(WebApp browser, String... filter) throws Exception {
		// One page of 20 sorted by server; filter adds further name and value properties, such as
		// proxyFlag or proxyConnectionState.
		JsonObject params = JsonParser.parseString("{\"start\":0,\"limit\":20,\"sort\":[{\"property\":\"proxyServer\","
				+ "\"direction\":\"ASC\"}]}").getAsJsonObject();
		params.addProperty("proxyMemo", suffix);
		for (int i = 0; i < filter.length; i += 2) {
			params.addProperty(filter[i], filter[i + 1]);
		}
		JsonObject store = call(browser, "getProxyList", params).getAsJsonObject();
		// Total equal to the row count shows the page holds every match.
		assertEquals(store.toString(), store.get("total").getAsInt(), store.getAsJsonArray("root").size());
		return store.getAsJsonArray("root");
	}

	private static long id(JsonArray rows, int i) {
		return rows.get(i).getAsJsonObject().get("proxyID").getAsLong();
	}

	private static String field(JsonArray rows, int i, String name) {
		return rows.get(i).getAsJsonObject().get(name).getAsString();
	}

	/** Adds a user named Shared with role 1 and only the given rights, as the user form does. */
	static JsonObject newUser(WebApp admin, String userNo, String rights) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		// Each optional field of the user form is sent as an empty string, as the form would
		// submit it.
		for (String name : new String[] { "userSex", "userIsMarry", "userDepartment", "userPosition", "userBirthday",
				"userHandset", "userPhone", "userPlace", "userAddress", "userIDcard", "userQQ", "userMSN", "userZipcode",
				"userMemo", "imageName" }) {
			form.put(name, "");
		}
		form.put("userNo", userNo);
		form.put("userName", "Shared");
		form.put("userMailAddress", userNo + "@mail.test");
		form.put("userRole", "1");
		form.put("userRights", rights);
		return admin.form("UserAction", "saveUser", form).getAsJsonObject();
	}

	/**
	 * Saves proxy a on port 8080 marked as default and with its test flag set, and proxy b on 3128
	 * with neither; the tests read these back as "1" and "0".
	 */
	private void saveTwo() throws Exception {
		assertTrue(save(admin, "saveProxy", proxy("a." + suffix + ".test", "8080", "defaultProxyFlag", "1",
				"proxyTestFlag", "1")).get("success").getAsBoolean());
		assertTrue(save(admin, "saveProxy", proxy("b." + suffix + ".test", "3128")).get("success").getAsBoolean());
	}

	@Test
	public void proxiesAreSavedListedUpdatedAndDeleted() throws Exception {
		saveTwo();
		// Port 70000 is above 65535 and is refused; reusing a's server with port 80 is refused
		// too, though the port differs from 8080.
		assertEquals("代理服务端口不正确！", message(save(admin, "saveProxy", proxy("c." + suffix + ".test", "70000"))));
		assertEquals("代理服务已被占用！", message(save(admin, "saveProxy", proxy("a." + suffix + ".test", "80"))));
		JsonArray rows = list(admin);
		assertEquals(2, rows.size());
		long a = id(rows, 0);
		long b = id(rows, 1);
		assertEquals("8080", field(rows, 0, "proxyPort"));
		// getProxyTestFlag takes a bare ID, while getDefaultProxyFlag takes an object holding
		// proxyID.
		assertEquals("1", call("getProxyTestFlag", a).getAsString());
		assertEquals("0", call("getProxyTestFlag", b).getAsString());
		assertEquals("1", call("getDefaultProxyFlag", "{\"proxyID\":" + a + "}").getAsString());
		assertEquals("0", call("getDefaultProxyFlag", "{\"proxyID\":" + b + "}").getAsString());
		// The belonging user is the admin who saved it; the share user is empty because it was
		// saved as "".
		assertEquals("系统管理员[admin]", call("getBelongUser", b).getAsString());
		assertEquals("", call("getShareUser", b).getAsString());

		assertTrue(save(admin, "updateProxy", proxy("b." + suffix + ".test", "3129", "proxyID", "" + b))
				.get("success").getAsBoolean());
		assertEquals("3129", field(list(admin), 1, "proxyPort"));
		// A server with an underscore and no dot fails the format check, so the port stays 3129.
		assertEquals("代理服务格式有误！", message(save(admin, "updateProxy", proxy("b_" + suffix, "1", "proxyID", "" + b))));

		// Setting proxyFlag to "0" disables b; the state map is then keyed by each proxy ID as a
		// string.
		assertTrue(call("updateProxyState", "{\"proxyID\":" + b + ",\"proxyFlag\":\"0\"}").getAsJsonObject()
				.get("success").getAsBoolean());
		JsonObject states = call("getProxyStateMap", "\"\"").getAsJsonObject();
		assertEquals("1", states.getAsJsonObject("" + a).get("proxyFlag").getAsString());
		assertEquals("0", states.getAsJsonObject("" + b).get("proxyFlag").getAsString());
		// Filtering by proxyFlag "0" leaves b as the only row.
		assertEquals(b, id(list(admin, "proxyFlag", "0"), 0));

		assertTrue(call("deleteProxy", "[" + a + "," + b + "]").getAsJsonObject().get("success").getAsBoolean());
		assertEquals(0, list(admin).size());
	}

	@Test
	public void anEditKeepsADisabledProxyOffAndADeleteKeepsTheDefaultOfAnother() throws Exception {
		saveTwo();
		JsonArray rows = list(admin);
		long a = id(rows, 0);
		long b = id(rows, 1);
		call("updateProxyState", "{\"proxyID\":" + b + ",\"proxyFlag\":\"0\"}");
		assertTrue(save(admin, "updateProxy", proxy("b." + suffix + ".test", "3128", "proxyID", "" + b))
				.get("success").getAsBoolean());
		JsonObject states = call("getProxyStateMap", "\"\"").getAsJsonObject();
		assertEquals("0", states.getAsJsonObject("" + b).get("proxyFlag").getAsString());

		call("deleteProxy", "[" + b + "]");
		// Removing b does not move or clear a's default flag.
		assertEquals("1", call("getDefaultProxyFlag", "{\"proxyID\":" + a + "}").getAsString());
		call("deleteProxy", "[" + a + "]");
	}

	@Test
	public void connectionTestSucceedsOnAListeningPortAndFailsOnAClosedOne() throws Exception {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		int closed;
		// Binds port 0 to get a free port from the system and closes the socket at once, leaving
		// that port with no listener.
		try (ServerSocket socket = new ServerSocket(0, 1, local)) {
			closed = socket.getLocalPort();
		}
		// This socket stays bound, with a backlog of 1, for the whole block, so a connection to
		// its port is accepted.
		try (ServerSocket socket = new ServerSocket(0, 1, local)) {
			int open = socket.getLocalPort();
			assertTrue(save(admin, "saveProxy", proxy("127.0.0.1", "" + open)).get("success").getAsBoolean());
			long id = id(list(admin), 0);
			try {
				String test = "{\"proxyID\":" + id + ",\"proxyServer\":\"127.0.0.1\",\"proxyPort\":\"";
				// The call names server and port itself; success sets the test flag to "1", and
				// the row then matches proxyConnectionState "1".
				JsonObject ok = call("testConnection", test + open + "\"}").getAsJsonObject();
				assertTrue(ok.toString(), ok.get("success").getAsBoolean());
				assertEquals("1", call("getProxyTestFlag", id).getAsString());
				assertEquals(1, list(admin, "proxyConnectionState", "1").size());

				// Against the closed port the test fails with a message in data, and both the test
				// flag and the connection-state match drop back.
				JsonObject no = call("testConnection", test + closed + "\"}").getAsJsonObject();
				assertEquals("代理连接测试失败！请检查代理服务与端口是否正确。", no.get("data").getAsString());
				assertEquals("0", call("getProxyTestFlag", id).getAsString());
				assertEquals(0, list(admin, "proxyConnectionState", "1").size());
			} finally {
				// Deletes the proxy even when an assertion above fails.
				call("deleteProxy", "[" + id + "]");
			}
		}
	}

	@Test
	public void exportWithAStateFilterAndImportOfTheSheet() throws Exception {
		saveTwo();
		JsonArray saved = list(admin);
		byte[] xls = admin.bytes("GET", "/ProxyAction_export.action?proxyFlag=1&proxyMemo=" + suffix, null, null);
		// Deleting before the import means the list afterwards shows only imported rows.
		call("deleteProxy", "[" + id(saved, 0) + "," + id(saved, 1) + "]");
		HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(xls));
		HSSFSheet sheet = book.getSheetAt(0);
		// A header row plus the two saved proxies.
		assertEquals(3, sheet.getPhysicalNumberOfRows());
		assertEquals("SOCKS", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("a." + suffix + ".test", sheet.getRow(1).getCell(2).getStringCellValue());
		// Row 3 holds only a server with an underscore and port 80, which the import counts as the
		// one failure.
		HSSFRow bad = sheet.createRow(3);
		bad.createCell(2).setCellValue("bad_" + suffix);
		bad.createCell(3).setCellValue("80");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);

		String answer = admin.upload("/ProxyAction_import_.action", new HashMap<String, String>(), "file", "p.xls",
				out.toByteArray());
		assertEquals("导入代理服务完成！其中：2个导入成功，1个导入失败。",
				JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString());
		JsonArray imported = list(admin);
		assertEquals(2, imported.size());
		// Imported rows keep the type and port they were exported with.
		assertEquals("10240002", field(imported, 0, "proxyType"));
		assertEquals("3128", field(imported, 1, "proxyPort"));
		call("deleteProxy", "[" + id(imported, 0) + "," + id(imported, 1) + "]");
	}

	@Test
	public void importReadsRowsAfterBlankRows() throws Exception {
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet();
		sheet.createRow(0).createCell(2).setCellValue("proxyServer");
		for (int r : new int[] { 1, 4 }) {
			HSSFRow row = sheet.createRow(r);
			row.createCell(2).setCellValue("r" + r + "." + suffix + ".test");
			row.createCell(3).setCellValue("80");
			// Column 7 carries the memo, which is how list() finds the imported rows.
			row.createCell(7).setCellValue(suffix);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);

		for (String name : new String[] { "p.xls", "p.xlsx" }) {
			String answer = admin.upload("/ProxyAction_import_.action", new HashMap<String, String>(), "file", name,
					name.endsWith("x") ? WebApp.xlsx(out.toByteArray()) : out.toByteArray());
			assertEquals(name, "导入代理服务完成！其中：2个导入成功，0个导入失败。",
					JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString());
			JsonArray imported = list(admin);
			call("deleteProxy", "[" + id(imported, 0) + "," + id(imported, 1) + "]");
		}
	}

	@Test
	public void aSharedUserSeesTheProxyButMayNotChangeIt() throws Exception {
		// The modulo keeps the number after the prefix to at most nine digits.
		String userNo = "pu" + System.nanoTime() % 1000000000;
		JsonObject added = newUser(admin, userNo, "28");
		assertTrue(added.toString(), added.get("success").getAsBoolean());
		try {
			// The share user is written as user name followed by the user number in brackets, the
			// form getShareUser returns.
			String share = "Shared[" + userNo + "]";
			assertTrue(save(admin, "saveProxy", proxy("s." + suffix + ".test", "80", "shareUser", share))
					.get("success").getAsBoolean());
			long id = id(list(admin), 0);
			assertEquals(share, call("getShareUser", id).getAsString());

			WebApp user = new WebApp();
			assertTrue(user.login(userNo, "123456").get("success").getAsBoolean());
			assertEquals(id, id(list(user), 0));
			assertEquals("很抱歉,您无该操作权限！", message(save(user, "saveProxy", proxy("t." + suffix + ".test", "80"))));
			assertEquals("很抱歉,共享用户不允许修改代理服务，请联系归属用户！",
					message(save(user, "updateProxy", proxy("s." + suffix + ".test", "81", "proxyID", "" + id))));
			assertFalse(call(user, "updateProxyState", "{\"proxyID\":" + id + ",\"proxyFlag\":\"0\"}").getAsJsonObject()
					.get("success").getAsBoolean());

			// This update's form carries shareUser "", which drops the share.
			assertTrue(save(admin, "updateProxy", proxy("s." + suffix + ".test", "80", "proxyID", "" + id))
					.get("success").getAsBoolean());
			assertEquals(0, list(user).size());
			call("deleteProxy", "[" + id + "]");
		} finally {
			// Removes the test user even when an assertion fails; transferFlag false is sent with
			// the user number array.
			admin.direct("UserAction", "deleteUser", JsonParser.parseString("{\"transferFlag\":false,\"userNoArray\":[\""
					+ userNo + "\"]}"));
		}
	}
}
