package com.valnoza.common;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HttpContextHolder {
	/**
	 * One static map is shared by every thread. Each begin call replaces the entries left by the
	 * previous call, and after removes them for all callers.
	 */
	public static Map<String, Object> map = new HashMap<String, Object>();

	public static void begin(HttpServletRequest request,
			HttpServletResponse response, ServletContext servletContext) {
		map.put("request", request);
		map.put("response", response);
		map.put("servletContext", servletContext);
	}

	public static void after() {
		map.remove("request");
		map.remove("response");
		map.remove("servletContext");
	}
}
