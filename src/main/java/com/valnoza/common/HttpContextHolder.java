package com.valnoza.common;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HttpContextHolder {
	private static final ThreadLocal<Map<String, Object>> LOCAL = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	/**
	 * One static map view is shared, but each thread sees its own entries. A begin call replaces
	 * only the current thread's entries, and after removes them for that thread.
	 */
	public static Map<String, Object> map = new AbstractMap<String, Object>() {
		@Override
		public Set<Map.Entry<String, Object>> entrySet() {
			return LOCAL.get().entrySet();
		}

		@Override
		public Object put(String key, Object value) {
			return LOCAL.get().put(key, value);
		}
	};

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
		LOCAL.remove();
	}
}
