package com.valnoza.sample;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.softwarementors.extjs.djn.servlet.DirectJNgineServlet;
import com.valnoza.core.CtxListener;
import com.valnoza.core.HttpContextFilter;

import java.net.URLEncoder;

import javax.servlet.ServletContextEvent;

import org.junit.Assume;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.orm.hibernate5.support.OpenSessionInViewFilter;
import org.springframework.web.context.ContextLoaderListener;

/**
 * Test helper: the sample's Direct router wired as web.xml does (ContextLoaderListener, CtxListener,
 * OpenSessionInViewFilter, HttpContextFilter, DirectJNgineServlet) on mock servlet objects. The
 * database comes from -Dtest.db.url; without it the tests are skipped.
 */
class SampleRouter {
	private static MockServletContext context;
	private static OpenSessionInViewFilter sessionFilter;
	private static HttpContextFilter httpContextFilter;
	private static DirectJNgineServlet servlet;
	private static int tid;

	static synchronized void start() throws Exception {
		Assume.assumeTrue("needs -Dtest.db.url", System.getProperty("test.db.url") != null);
		if (servlet != null) {
			return;
		}
		context = new MockServletContext("file:target");
		context.addInitParameter("contextConfigLocation", "classpath:sample-test-context.xml");
		ServletContextEvent event = new ServletContextEvent(context);
		new ContextLoaderListener().contextInitialized(event);
		new CtxListener().contextInitialized(event);

		sessionFilter = new OpenSessionInViewFilter();
		MockFilterConfig filterConfig = new MockFilterConfig(context);
		filterConfig.addInitParameter("sessionFactoryBeanName", "sampleSessionFactory");
		sessionFilter.init(filterConfig);
		httpContextFilter = new HttpContextFilter();
		httpContextFilter.init(new MockFilterConfig(context));

		MockServletConfig config = new MockServletConfig(context, "SampleDirect");
		config.addInitParameter("providersUrl", "sampledirect");
		config.addInitParameter("debug", "true");
		config.addInitParameter("minify", "false");
		config.addInitParameter("createSourceFiles", "false");
		config.addInitParameter("batchRequestsMultithreadingEnabled", "false");
		config.addInitParameter("gsonBuilderConfiguratorClass", GsonBuilderConfigurator.class.getName());
		config.addInitParameter("apis", "sample");
		config.addInitParameter("sample.apiFile", "sample-api.js");
		config.addInitParameter("sample.apiNamespace", "Ext.app.SAMPLE_API");
		config.addInitParameter("sample.classes", "com.valnoza.sample.LoginAction,com.valnoza.sample.ProductAction,"
				+ "com.valnoza.sample.InAction,com.valnoza.sample.OutAction,com.valnoza.sample.RoleAction,"
				+ "com.valnoza.sample.MenuAction,com.valnoza.sample.TestAction");
		DirectJNgineServlet djn = new DirectJNgineServlet();
		djn.init(config);
		servlet = djn;
	}

	/** A JSON call; data is the JSON array of arguments, or null. Returns the call's result. */
	static JsonElement call(MockHttpSession session, String action, String method, String data) throws Exception {
		MockHttpServletRequest request = request(session, "application/json");
		request.setContent(("{\"action\":\"" + action + "\",\"method\":\"" + method + "\",\"data\":" + data
				+ ",\"type\":\"rpc\",\"tid\":" + (++tid) + "}").getBytes("UTF-8"));
		return send(request);
	}

	/** A form post (Ext Direct's simple form post) with name/value pairs. Returns the call's result. */
	static JsonElement form(MockHttpSession session, String action, String method, String... pairs) throws Exception {
		MockHttpServletRequest request = request(session, "application/x-www-form-urlencoded");
		StringBuilder body = new StringBuilder("extAction=" + action + "&extMethod=" + method + "&extTID=" + (++tid)
				+ "&extType=rpc&extUpload=false");
		for (int i = 0; i < pairs.length; i += 2) {
			body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		request.setContent(body.toString().getBytes("UTF-8"));
		return send(request);
	}

	/** A session logged in as the seeded sample user. */
	static MockHttpSession login() throws Exception {
		MockHttpSession session = new MockHttpSession(context);
		call(session, "LoginAction", "login", "[\"sample\",\"sample\"]");
		return session;
	}

	private static MockHttpServletRequest request(MockHttpSession session, String contentType) {
		MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/sampledirect");
		request.setSession(session);
		request.setContentType(contentType);
		request.setCharacterEncoding("UTF-8");
		return request;
	}

	private static JsonElement send(MockHttpServletRequest request) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		new MockFilterChain(servlet, sessionFilter, httpContextFilter).doFilter(request, response);
		String text = response.getContentAsString();
		JsonElement answer = JsonParser.parseString(text);
		if (answer.isJsonArray()) {
			answer = answer.getAsJsonArray().get(0);
		}
		if (!answer.getAsJsonObject().has("result")) {
			throw new AssertionError(text);
		}
		return answer.getAsJsonObject().get("result");
	}
}
