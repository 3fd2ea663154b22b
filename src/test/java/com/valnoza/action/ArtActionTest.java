package com.valnoza.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;
import com.valnoza.util.Util;

/** Articles and their sorts, pictures, files, export and import, over HTTP as the Ext client calls them. */
public class ArtActionTest {
	private final WebApp browser = new WebApp();
	private final String tag = "t" + System.nanoTime();

	@Before
	public void login() throws Exception {
		assertTrue(browser.login("admin", "123456").get("success").getAsBoolean());
	}

	static Map<String, String> fields(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** The article form as the client posts it. */
	static JsonObject saveArt(WebApp browser, String barcode, String name, long sortID, long parentID) throws Exception {
		return browser.form("ArtAction", "saveArt", fields("artBarcode", barcode, "artName", name,
				"artSortID", "" + sortID, "artSortParentID", "" + parentID, "artCompanyNo", "", "artFactoryNo", "",
				"artProductionDate", "2024-01-02", "artValidityDate", "12", "artModel", "M1", "artUnit", "pcs",
				"artNetWeight", "1", "artRoughWeight", "2", "artLength", "", "artArea", "", "artVolume", "",
				"artFactoryPrice", "1", "artCostPrice", "2", "artWholesalePrice", "3", "artRetailPrice", "4",
				"artDescribe", " d ", "artMemo", " m ")).getAsJsonObject();
	}

	/** A new article's ID. */
	static long newArt(WebApp browser, String barcode) throws Exception {
		JsonObject saved = saveArt(browser, barcode, barcode, 0, 0);
		assertTrue(saved.toString(), saved.get("success").getAsBoolean());
		return saved.getAsJsonObject("data").get("artID").getAsLong();
	}

	static JsonObject list(WebApp browser, String action, String method, String property, String... filters)
			throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("start", 0);
		params.addProperty("limit", 20);
		params.add("sort", JsonParser.parseString("[{\"property\":\"" + property + "\",\"direction\":\"ASC\"}]"));
		for (int i = 0; i < filters.length; i += 2) {
			params.addProperty(filters[i], filters[i + 1]);
		}
		return browser.direct(action, method, params).getAsJsonObject();
	}

	/** The article's row of TArtCount, as getArtCountList answers it. */
	static JsonObject count(WebApp browser, String barcode) throws Exception {
		JsonObject list = list(browser, "ArtAction", "getArtCountList", "artID", "artBarcode", barcode);
		assertEquals(list.toString(), 1, list.get("total").getAsInt());
		return list.getAsJsonArray("root").get(0).getAsJsonObject();
	}

	static void assertCount(WebApp browser, String barcode, long buy, long buyBack, long sell, long sellBack, long stock)
			throws Exception {
		JsonObject count = count(browser, barcode);
		assertEquals(count.toString(), buy + "," + buyBack + "," + sell + "," + sellBack + "," + stock,
				count.get("buyTotality") + "," + count.get("buyBackTotality") + "," + count.get("sellTotality") + ","
						+ count.get("sellBackTotality") + "," + count.get("stockTotality"));
	}

	static JsonObject call(WebApp browser, String action, String method, String json) throws Exception {
		return browser.direct(action, method, JsonParser.parseString(json)).getAsJsonObject();
	}

	private JsonObject call(String method, String json) throws Exception {
		return call(browser, "ArtAction", method, json);
	}

	private JsonObject art(long artID) throws Exception {
		return call("getArt", "{\"artID\":" + artID + "}").getAsJsonObject("data");
	}

	@Test
	public void sortsSaveListUpdateDelete() throws Exception {
		JsonObject saved = call("saveArtSort", "{\"sortType\":\"parent\",\"artSortParentID\":0,\"artSortID\":0,\"artSortName\":\"P" + tag + "\"}");
		assertTrue(saved.toString(), saved.get("success").getAsBoolean());
		JsonObject again = call("saveArtSort", "{\"sortType\":\"parent\",\"artSortParentID\":0,\"artSortID\":0,\"artSortName\":\"P" + tag + "\"}");
		assertEquals("商品类别已被占用！", again.get("data").getAsString());
		long parentID = 0;
		for (Object row : list(browser, "ArtAction", "getArtSortList", "artSortID", "artSortParentID", "0").getAsJsonArray("root")) {
			JsonObject sort = (JsonObject) row;
			if (("P" + tag).equals(sort.get("artSortName").getAsString())) {
				parentID = sort.get("artSortID").getAsLong();
			}
		}
		assertTrue(parentID > 0);
		call("saveArtSort", "{\"sortType\":\"children\",\"artSortParentID\":0,\"artSortID\":" + parentID + ",\"artSortName\":\"A" + tag + "\"}");
		call("saveArtSort", "{\"sortType\":\"children\",\"artSortParentID\":0,\"artSortID\":" + parentID + ",\"artSortName\":\"B" + tag + "\"}");
		JsonObject children = list(browser, "ArtAction", "getArtSortList", "artSortID", "artSortParentID", "" + parentID);
		assertEquals(children.toString(), 2, children.get("total").getAsInt());
		long childID = children.getAsJsonArray("root").get(0).getAsJsonObject().get("artSortID").getAsLong();
		assertEquals("商品类别已被占用！", call("saveArtSort", "{\"sortType\":\"children\",\"artSortParentID\":0,\"artSortID\":" + parentID + ",\"artSortName\":\"A" + tag + "\"}").get("data").getAsString());
		assertTrue(call("saveArtSort", "{\"sortType\":\"children\",\"artSortParentID\":0,\"artSortID\":" + parentID + ",\"artSortName\":\"P" + tag + "\"}").get("success").getAsBoolean());
		JsonObject page = call("getArtSortList", "{\"start\":0,\"limit\":1,\"artSortParentID\":" + parentID + ",\"sort\":[{\"property\":\"artSortID\",\"direction\":\"ASC\"}]}");
		assertEquals(page.toString(), 1, page.getAsJsonArray("root").size());
		assertEquals(3, page.get("total").getAsInt());

		assertEquals("更新成功！", call("updateArtSort", "{\"artSortParentID\":" + parentID + ",\"artSortID\":" + childID + ",\"artSortName\":\"C" + tag + "\"}").get("data").getAsString());
		long artID = newArt(browser, "S" + tag);
		JsonObject form = saveArt(browser, "S2" + tag, "S2" + tag, childID, parentID);
		long inSort = form.getAsJsonObject("data").get("artID").getAsLong();
		JsonObject sorted = list(browser, "ArtAction", "getArtList", "artID", "artSortParentID", "" + parentID, "artSortID", "" + childID);
		assertEquals(sorted.toString(), 1, sorted.get("total").getAsInt());
		assertEquals(inSort, sorted.getAsJsonArray("root").get(0).getAsJsonObject().get("artID").getAsLong());

		JsonObject refused = call("deleteArtSort", "{\"artSortParentID\":" + parentID + ",\"artSortID\":" + childID + "}");
		assertFalse(refused.get("success").getAsBoolean());
		call("deleteArt", "[" + artID + "," + inSort + "]");
		assertTrue(call("deleteArtSort", "{\"artSortParentID\":0,\"artSortID\":" + parentID + "}").get("success").getAsBoolean());
		assertEquals(0, list(browser, "ArtAction", "getArtSortList", "artSortID", "artSortParentID", "" + parentID).get("total").getAsInt());
	}

	@Test
	public void artsSaveGetListUpdateDelete() throws Exception {
		long a = newArt(browser, "A" + tag);
		long b = newArt(browser, "B" + tag);
		assertEquals("商品条码已被使用！", saveArt(browser, "A" + tag, "x", 0, 0).getAsJsonObject("errors").get("message").getAsString());
		assertEquals("商品名称含有非法字符！", saveArt(browser, "C" + tag, "a b", 0, 0).getAsJsonObject("errors").get("message").getAsString());

		JsonObject first = art(a);
		assertEquals("A" + tag, first.get("artName").getAsString());
		assertEquals("2024-01-02", first.get("artProductionDate").getAsString());
		assertEquals("d", first.get("artDescribe").getAsString());
		assertEquals(b, call("getArt", "{\"artBarcode\":\"B" + tag + "\"}").getAsJsonObject("data").get("artID").getAsLong());
		assertEquals(2, list(browser, "ArtAction", "getArtList", "artID", "artBarcode", tag).get("total").getAsInt());

		Map<String, String> form = fields("artID", "" + a, "artBarcode", "B" + tag, "artName", "名" + tag, "artSortID", "0",
				"artSortParentID", "0", "artProductionDate", "2024-02-03", "artDescribe", "", "artMemo", "");
		JsonObject taken = browser.form("ArtAction", "updateArt", form).getAsJsonObject();
		assertEquals("商品条码已被使用！", taken.getAsJsonObject("errors").get("message").getAsString());
		form.put("artBarcode", "A" + tag);
		assertTrue(browser.form("ArtAction", "updateArt", form).getAsJsonObject().get("success").getAsBoolean());
		assertEquals("名" + tag, art(a).get("artName").getAsString());
		assertEquals("2024-02-03", art(a).get("artProductionDate").getAsString());

		assertEquals("删除成功！", call("deleteArt", "[" + a + "," + b + "]").get("data").getAsString());
		assertEquals(0, list(browser, "ArtAction", "getArtList", "artID", "artBarcode", tag).get("total").getAsInt());
	}

	@Test
	public void picturesUploadAndDelete() throws Exception {
		long artID = newArt(browser, "P" + tag);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		String path = "/ArtAction_uploadPicture.action?artID=" + artID;
		assertEquals("上传成功！", browser.upload(path, fields(), "file", "p" + tag + ".png", png.toByteArray()));
		assertEquals("上传成功！", browser.upload(path, fields(), "file", "q" + tag + ".png", png.toByteArray()));
		assertEquals("上传失败！", browser.upload(path, fields(), "file", "n" + tag + ".txt", "text".getBytes()));
		JsonArray pictures = JsonParser.parseString(art(artID).get("artPicture").getAsString()).getAsJsonArray();
		assertEquals(pictures.toString(), 2, pictures.size());
		JsonObject picture = pictures.get(0).getAsJsonObject();
		assertEquals(200, picture.get("trueWidth").getAsInt());
		assertEquals(60, picture.get("height").getAsInt());

		call("deleteArtPicture", "{\"artID\":" + artID + ",\"artPictureNameArray\":[\"p" + tag + ".png\"]}");
		pictures = JsonParser.parseString(art(artID).get("artPicture").getAsString()).getAsJsonArray();
		assertEquals(1, pictures.size());
		assertEquals("q" + tag + ".png", pictures.get(0).getAsJsonObject().get("name").getAsString());
		call("deleteArt", "[" + artID + "]");
	}

	@Test
	public void fileDeleteRemovesRowsAndFile() throws Exception {
		long artID = newArt(browser, "F" + tag);
		// Nothing in the program writes TArtFile: the rows and the file are put there as it would have.
		File file = new File(Util.getRealPath() + "\\file\\art\\" + tag + "\\" + "f.txt");
		Files.write(file.toPath(), "f".getBytes());
		long[] ids = new long[2];
		try (Connection connection = DriverManager.getConnection(System.getProperty("jdbc.url", "jdbc:mariadb://127.0.0.1:3306/valnoza"), "valnoza", "valnoza");
				Statement statement = connection.createStatement()) {
			for (int i = 0; i < 2; i++) {
				statement.executeUpdate("insert into TFile(fileName,filePath) values('f.txt','file\\\\art\\\\" + tag + "')", Statement.RETURN_GENERATED_KEYS);
				try (ResultSet keys = statement.getGeneratedKeys()) {
					keys.next();
					ids[i] = keys.getLong(1);
				}
				statement.executeUpdate("insert into TArtFile(artID,fileID) values(" + artID + "," + ids[i] + ")");
			}
			assertEquals("删除成功！", call("deleteArtFile", "[" + ids[0] + "," + ids[1] + "]").get("data").getAsString());
			try (ResultSet left = statement.executeQuery("select count(*) from TArtFile where artID = " + artID)) {
				left.next();
				assertEquals(0, left.getInt(1));
			}
		}
		assertFalse(file.exists());
		call("deleteArt", "[" + artID + "]");
	}

	@Test
	public void exportGivesTheSheet() throws Exception {
		byte[] xls = browser.bytes("GET", "/ArtAction_export.action", null, null);
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
		assertEquals("序号", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("备注", sheet.getRow(0).getCell(50).getStringCellValue());
		long a = newArt(browser, "E" + tag);
		long b = newArt(browser, "F" + tag);
		HSSFSheet after = new HSSFWorkbook(new ByteArrayInputStream(browser.bytes("GET", "/ArtAction_export.action", null, null))).getSheetAt(0);
		assertEquals(sheet.getLastRowNum() + 2, after.getLastRowNum());
		HSSFSheet found = new HSSFWorkbook(new ByteArrayInputStream(browser.bytes("GET", "/ArtAction_export.action?artName=E" + tag, null, null))).getSheetAt(0);
		assertEquals(1, found.getLastRowNum());
		call("deleteArt", "[" + a + "," + b + "]");
	}

	@Test
	public void importSavesTheGoodRows() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("序号");
		String[][] rows = { { "I1" + tag, "I1" + tag, "a" + tag + "@example.com" }, { "I2" + tag, "bad name", "b" + tag + "@example.com" },
				{ "I3" + tag, "I3" + tag, "c" + tag + "@example.com" } };
		for (int i = 0; i < rows.length; i++) {
			HSSFRow row = sheet.createRow(i + 1);
			row.createCell(1).setCellValue(rows[i][0]);
			row.createCell(3).setCellValue(rows[i][1]);
			row.createCell(19).setCellValue(rows[i][2]);
			row.createCell(50).setCellValue("memo");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		workbook.write(bytes);
		String answer = browser.upload("/ArtAction_import_.action", fields(), "file", "arts.xls", bytes.toByteArray());
		assertEquals(answer, "导入商品完成！其中：2个导入成功，1个导入失败。", JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString());
		JsonObject imported = list(browser, "ArtAction", "getArtList", "artID", "artName", "I3" + tag);
		assertEquals(1, imported.get("total").getAsInt());
		assertEquals("memo", imported.getAsJsonArray("root").get(0).getAsJsonObject().get("artMemo").getAsString());
		answer = browser.upload("/ArtAction_import_.action", fields(), "file", "arts.xlsx", WebApp.xlsx(bytes.toByteArray()));
		assertEquals(answer, "导入商品完成！其中：2个导入成功，1个导入失败。", JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString());
		String refused = browser.upload("/ArtAction_import_.action", fields(), "file", "arts.doc", bytes.toByteArray());
		assertEquals("文件类型不正确，导入失败。", JsonParser.parseString(refused).getAsJsonObject().get("message").getAsString());
	}

	@Test
	public void importOfANewerFormatSheetAnswersAFailure() throws Exception {
		ByteArrayOutputStream xlsx = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(xlsx)) {
			for (String part : new String[] { "[Content_Types].xml", "_rels/.rels", "xl/workbook.xml", "xl/worksheets/sheet1.xml" }) {
				zip.putNextEntry(new ZipEntry(part));
				zip.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes());
			}
		}
		String answer = browser.upload("/ArtAction_import_.action", fields(), "file", "arts.xlsx", xlsx.toByteArray());
		assertEquals(answer, "导入商品异常", JsonParser.parseString(answer).getAsJsonObject().get("message").getAsString());
	}
}
