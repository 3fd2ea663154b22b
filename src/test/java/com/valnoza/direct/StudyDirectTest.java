/*
 * Tests the student demo as the Ext client uses it, through the router mounted at "djnstudy", plus
 * GETs to TreeServlet and a poll URL. call turns a JSON array text into positional arguments, and
 * save posts form fields to saveStudent. Student names and numbers all begin with RUN; after every
 * test, dropStudents queries by that name and deletes each row found, so each test starts without
 * the earlier tests' students.
 */
package com.valnoza.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnoza.WebApp;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

/**
 * The student demo as the Ext client reaches it: Ext Direct posts to its DirectJNgine servlet
 * (PgDirect as action PgStudy, and direct.page.UserAction), and plain GETs to TreeServlet.
 */
public class StudyDirectTest {

	/**
	 * This is static, so one value serves every test in the run; millis mod 1000000 gives at most
	 * six digits, e.g. "T123456", and queryStud by name matches only rows carrying it.
	 */
	private static final String RUN="T"+(System.currentTimeMillis()%1000000);
	private final WebApp browser=new WebApp();

	/**
	 * Runs after each test and deletes, by id, every student whose name matches RUN.
	 */
	@After
	public void dropStudents() throws Exception {
		for(JsonElement row:call("PgStudy", "queryStud", "[{\"name\":\""+RUN+"\"}]").getAsJsonObject().getAsJsonArray("results"))
			call("PgStudy", "delStudent", "["+row.getAsJsonObject().get("id").getAsInt()+"]");
	}

	/**
	 * For example, "[\"1\",{}]" becomes two arguments, a JSON string and an empty object, posted
	 * in order to action.method.
	 */
	private JsonElement call(String action, String method, String data) throws Exception {
		JsonArray array=JsonParser.parseString(data).getAsJsonArray();
		Object[] items=new Object[array.size()];
		for(int i=0;i<items.length;i++)items[i]=array.get(i);
		return browser.directAt("djnstudy", action, method, items);
	}

	/**
	 * The fields alternate name and value; an odd count throws when the missing value is read at
	 * fields[i+1].
	 */
	private JsonObject save(String... fields) throws Exception {
		Map<String, String> map=new LinkedHashMap<String, String>();
		for(int i=0;i<fields.length;i+=2)map.put(fields[i], fields[i+1]);
		return browser.form("djnstudy", "PgStudy", "saveStudent", map).getAsJsonObject();
	}

	/**
	 * The node texts are collected into a set so that comparisons ignore the order of the nodes.
	 */
	private static Set<String> texts(JsonElement nodes) {
		Set<String> res=new HashSet<String>();
		for(JsonElement e:nodes.getAsJsonArray())
			res.add(e.getAsJsonObject().get("text").getAsString());
		return res;
	}

	private static Set<String> set(String... items) {
		Set<String> res=new HashSet<String>();
		for(String s:items)res.add(s);
		return res;
	}

	@Test
	public void saveStudentRefusesADuplicateNumber() throws Exception {
		assertTrue(save("name", RUN+" Li Lei", "stuid", RUN+"-1", "sex", "1", "rgnid", "3", "grade", "2", "age", "15").get("success").getAsBoolean());
		assertTrue(save("name", RUN+" Han Mei", "stuid", RUN+"-2", "sex", "2", "rgnid", "5", "grade", "2", "age", "14").get("success").getAsBoolean());
		// This reuses RUN-1, so the save is refused, with errors.stuid naming the field.
		JsonObject third=save("name", "Wang Tao", "stuid", RUN+"-1", "sex", "1", "rgnid", "4");
		assertFalse(third.get("success").getAsBoolean());
		assertTrue(third.getAsJsonObject("errors").has("stuid"));
	}

	@Test
	public void queryStudFiltersByNameAndRegionAndPages() throws Exception {
		save("name", RUN+" Li", "stuid", RUN+"-1", "sex", "1", "rgnid", "3");
		save("name", RUN+" Han", "stuid", RUN+"-2", "sex", "2", "rgnid", "5");
		// With start 1 and limit 1, total still counts both matches while results holds a single
		// row.
		JsonObject page=call("PgStudy", "queryStud", "[{\"name\":\""+RUN+"\",\"start\":1,\"limit\":1}]").getAsJsonObject();
		assertEquals(2, page.get("total").getAsInt());
		assertEquals(1, page.getAsJsonArray("results").size());

		// Region 1 matches the student saved with rgnid 3, whose region reads
		// "Hebei,Shijiazhuang", and leaves out the one with rgnid 5.
		JsonObject hebei=call("PgStudy", "queryStud", "[{\"name\":\""+RUN+"\",\"rgnid\":\"1\"}]").getAsJsonObject();
		assertEquals(1, hebei.get("total").getAsInt());
		JsonObject row=hebei.getAsJsonArray("results").get(0).getAsJsonObject();
		assertEquals(RUN+"-1", row.get("stuid").getAsString());
		assertEquals(3, row.get("rgnid").getAsInt());
		assertEquals("Hebei,Shijiazhuang", row.get("region").getAsString());
	}

	@Test
	public void getStudent2AndDelStudentWorkOnAnId() throws Exception {
		save("name", RUN+" Li", "stuid", RUN+"-1", "sex", "2", "rgnid", "6", "clsnm", "3A");
		// The save reply is not used for the id, so the id is read back through queryStud.
		int id=call("PgStudy", "queryStud", "[{\"name\":\""+RUN+"\"}]").getAsJsonObject().getAsJsonArray("results").get(0)
				.getAsJsonObject().get("id").getAsInt();
		JsonObject got=call("PgStudy", "getStudent2", "[{\"id\":"+id+"}]").getAsJsonObject();
		assertTrue(got.get("success").getAsBoolean());
		JsonObject data=got.getAsJsonObject("data");
		assertEquals(2, data.get("sex").getAsInt());
		// getStudent2 gives the region as the city alone, unlike queryStud's "province,city" form.
		assertEquals("Shenzhen", data.get("region").getAsString());
		assertEquals("3A", data.get("clsnm").getAsString());

		// delStudent answers the number of rows removed, and afterwards getStudent2 reports
		// success false for that id.
		assertEquals(1, call("PgStudy", "delStudent", "["+id+"]").getAsInt());
		assertFalse(call("PgStudy", "getStudent2", "[{\"id\":"+id+"}]").getAsJsonObject().get("success").getAsBoolean());
	}

	@Test
	public void treeMethodsAnswerTheChildRegions() throws Exception {
		assertEquals(set("Hebei", "Guangdong"), texts(call("PgStudy", "loadTreeData", "[\"root\"]")));
		// loadTreeData11 takes the node id plus an extra object, and loadTreeData2 takes the node
		// id plus two strings; all of them answer the node's children.
		assertEquals(set("Shijiazhuang", "Tangshan"), texts(call("PgStudy", "loadTreeData11", "[\"1\",{}]")));
		JsonArray cities=call("PgStudy", "loadTreeData2", "[\"2\",\"a\",\"b\"]").getAsJsonArray();
		assertEquals(set("Guangzhou", "Shenzhen"), texts(cities));
		assertTrue(cities.get(0).getAsJsonObject().get("leaf").getAsBoolean());
		// loadTreeData1 answers a separate tree whose nodes are named n-ids, such as "n2".
		assertEquals(5, call("PgStudy", "loadTreeData1", "[\"root\"]").getAsJsonArray().size());
		assertEquals("Node 2.1", call("PgStudy", "loadTreeData1", "[\"n2\"]").getAsJsonArray().get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	public void treeServletAnswersTheSubRegionsOfANode() throws Exception {
		// The body is an object literal with unquoted keys and single-quoted values, not strict
		// JSON, so it is checked by substrings.
		String body=browser.request("GET", "/TreeServlet?treeid=1&node=0", null, null);
		assertTrue(body, body.startsWith("[{") && body.contains("text:'Hebei',code:'13',leaf:false") && body.contains("text:'Guangdong'"));

		// A request with treeid=2 and no node gets an empty body.
		assertEquals("", browser.request("GET", "/TreeServlet?treeid=2", null, null));
	}

	@Test
	public void pollAnswersAMessageWithTheTime() throws Exception {
		// Posting to poll/msgname answers one event whose name repeats the poll's name, with a
		// positive time and a message carrying that time.
		JsonObject ev=JsonParser.parseString(browser.request("POST", "/djnstudy/poll/msgname", "application/x-www-form-urlencoded", "")).getAsJsonObject();
		assertEquals("event", ev.get("type").getAsString());
		assertEquals("msgname", ev.get("name").getAsString());
		JsonObject data=ev.getAsJsonObject("data");
		assertTrue(data.get("time").getAsLong()>0);
		assertTrue(data.get("msg").getAsString().startsWith("Msg created at: "));
	}

	@Test
	public void userActionQueryStud2IsReachable() throws Exception {
		// queryStud2 can be reached through UserAction and answers JSON null.
		assertTrue(call("UserAction", "queryStud2", "[{\"name\":\"x\"}]").isJsonNull());
	}
}
