package com.valnoza.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.softwarementors.extjs.djn.servlet.DirectJNgineServlet;
import com.valnoza.direct.servlet.TreeServlet;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The student demo as the Ext client reaches it: Ext Direct posts to a DirectJNgine servlet that
 * registers PgDirect (action PgStudy) and direct.page.UserAction, and plain GETs to TreeServlet.
 */
public class StudyDirectTest {

	private static DataSource ds;
	private static HttpServlet router;
	private static final String RUN="T"+(System.currentTimeMillis()%1000000);

	@BeforeClass
	public static void setUp() throws Exception {
		ds=StudyDbSupport.bind();
		MockServletConfig config=new MockServletConfig(new MockServletContext("target/djn-web", new FileSystemResourceLoader()), "DjnStudy");
		config.addInitParameter("providersUrl", "djnstudy");
		// This DirectJNgine build refuses minify; debug keeps its own assertions quiet under surefire's -ea.
		config.addInitParameter("minify", "false");
		config.addInitParameter("debug", "true");
		config.addInitParameter("apis", "study");
		config.addInitParameter("study.apiFile", "study/Api.js");
		config.addInitParameter("study.classes", "com.valnoza.direct.page.PgDirect,com.valnoza.direct.page.UserAction");
		router=new DirectJNgineServlet();
		router.init(config);
	}

	@After
	public void dropStudents() {
		new JdbcTemplate(ds).update("delete from student where stuid like ?", RUN+"%");
	}

	private static String post(String contentType, String pathInfo, String body) throws Exception {
		MockHttpServletRequest req=new MockHttpServletRequest("POST", "/djnstudy"+(pathInfo==null?"":pathInfo));
		req.setPathInfo(pathInfo);
		req.setContentType(contentType);
		req.setCharacterEncoding("UTF-8");
		req.setContent(body.getBytes("UTF-8"));
		MockHttpServletResponse res=new MockHttpServletResponse();
		router.service(req, res);
		return res.getContentAsString();
	}

	private static JsonElement call(String action, String method, String data) throws Exception {
		String body="{\"action\":\""+action+"\",\"method\":\""+method+"\",\"data\":"+data+",\"type\":\"rpc\",\"tid\":1}";
		JsonObject res=JsonParser.parseString(post("application/json", null, body)).getAsJsonObject();
		assertEquals(res.toString(), "rpc", res.get("type").getAsString());
		return res.get("result");
	}

	private static JsonObject save(String... fields) throws Exception {
		StringBuilder sb=new StringBuilder("extTID=2&extAction=PgStudy&extMethod=saveStudent&extType=rpc&extUpload=false");
		for(int i=0;i<fields.length;i+=2)
			sb.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i+1], "UTF-8"));
		JsonObject res=JsonParser.parseString(post("application/x-www-form-urlencoded", null, sb.toString())).getAsJsonObject();
		return res.getAsJsonObject("result");
	}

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
		assertTrue(save("name", "Li Lei", "stuid", RUN+"-1", "sex", "1", "rgnid", "3", "grade", "2", "age", "15").get("success").getAsBoolean());
		assertTrue(save("name", "Han Mei", "stuid", RUN+"-2", "sex", "2", "rgnid", "5", "grade", "2", "age", "14").get("success").getAsBoolean());
		JsonObject third=save("name", "Wang Tao", "stuid", RUN+"-1", "sex", "1", "rgnid", "4");
		assertFalse(third.get("success").getAsBoolean());
		assertTrue(third.getAsJsonObject("errors").has("stuid"));
	}

	@Test
	public void queryStudFiltersByNameAndRegionAndPages() throws Exception {
		save("name", RUN+" Li", "stuid", RUN+"-1", "sex", "1", "rgnid", "3");
		save("name", RUN+" Han", "stuid", RUN+"-2", "sex", "2", "rgnid", "5");
		JsonObject page=call("PgStudy", "queryStud", "[{\"name\":\""+RUN+"\",\"start\":1,\"limit\":1}]").getAsJsonObject();
		assertEquals(2, page.get("total").getAsInt());
		assertEquals(1, page.getAsJsonArray("results").size());

		JsonObject hebei=call("PgStudy", "queryStud", "[{\"name\":\""+RUN+"\",\"rgnid\":\"1\"}]").getAsJsonObject();
		assertEquals(1, hebei.get("total").getAsInt());
		JsonObject row=hebei.getAsJsonArray("results").get(0).getAsJsonObject();
		assertEquals(RUN+"-1", row.get("stuid").getAsString());
		assertEquals(3, row.get("rgnid").getAsInt());
		assertEquals("Hebei,Shijiazhuang", row.get("region").getAsString());
	}

	@Test
	public void getStudent2AndDelStudentWorkOnAnId() throws Exception {
		save("name", "Li Lei", "stuid", RUN+"-1", "sex", "2", "rgnid", "6", "clsnm", "3A");
		int id=new JdbcTemplate(ds).queryForObject("select id from student where stuid=?", Integer.class, RUN+"-1");
		JsonObject got=call("PgStudy", "getStudent2", "[{\"id\":"+id+"}]").getAsJsonObject();
		assertTrue(got.get("success").getAsBoolean());
		JsonObject data=got.getAsJsonObject("data");
		assertEquals(2, data.get("sex").getAsInt());
		assertEquals("Shenzhen", data.get("region").getAsString());
		assertEquals("3A", data.get("clsnm").getAsString());

		assertEquals(1, call("PgStudy", "delStudent", "["+id+"]").getAsInt());
		assertFalse(call("PgStudy", "getStudent2", "[{\"id\":"+id+"}]").getAsJsonObject().get("success").getAsBoolean());
	}

	@Test
	public void treeMethodsAnswerTheChildRegions() throws Exception {
		assertEquals(set("Hebei", "Guangdong"), texts(call("PgStudy", "loadTreeData", "[\"root\"]")));
		assertEquals(set("Shijiazhuang", "Tangshan"), texts(call("PgStudy", "loadTreeData11", "[\"1\",{}]")));
		JsonArray cities=call("PgStudy", "loadTreeData2", "[\"2\",\"a\",\"b\"]").getAsJsonArray();
		assertEquals(set("Guangzhou", "Shenzhen"), texts(cities));
		assertTrue(cities.get(0).getAsJsonObject().get("leaf").getAsBoolean());
		assertEquals(5, call("PgStudy", "loadTreeData1", "[\"root\"]").getAsJsonArray().size());
		assertEquals("Node 2.1", call("PgStudy", "loadTreeData1", "[\"n2\"]").getAsJsonArray().get(0).getAsJsonObject().get("text").getAsString());
	}

	@Test
	public void treeServletAnswersTheSubRegionsOfANode() throws Exception {
		MockHttpServletRequest req=new MockHttpServletRequest("GET", "/TreeServlet");
		req.addParameter("treeid", "1");
		req.addParameter("node", "0");
		MockHttpServletResponse res=new MockHttpServletResponse();
		new TreeServlet().service(req, res);
		String body=res.getContentAsString();
		assertTrue(body, body.startsWith("[{") && body.contains("text:'Hebei',code:'13',leaf:false") && body.contains("text:'Guangdong'"));

		req=new MockHttpServletRequest("GET", "/TreeServlet");
		req.addParameter("treeid", "2");
		res=new MockHttpServletResponse();
		new TreeServlet().service(req, res);
		assertEquals("", res.getContentAsString());
	}

	@Test
	public void pollAnswersAMessageWithTheTime() throws Exception {
		JsonObject ev=JsonParser.parseString(post("application/x-www-form-urlencoded", "/poll/msgname", "")).getAsJsonObject();
		assertEquals("event", ev.get("type").getAsString());
		assertEquals("msgname", ev.get("name").getAsString());
		JsonObject data=ev.getAsJsonObject("data");
		assertTrue(data.get("time").getAsLong()>0);
		assertTrue(data.get("msg").getAsString().startsWith("Msg created at: "));
	}

	@Test
	public void userActionQueryStud2IsReachable() throws Exception {
		assertTrue(call("UserAction", "queryStud2", "[{\"name\":\"x\"}]").isJsonNull());
	}
}
