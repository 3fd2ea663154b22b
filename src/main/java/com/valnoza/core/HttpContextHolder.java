/*
 * Keeps one HttpContext per thread. begin stores a fresh one in place of any earlier one, get
 * reads it, and after clears it. On a pooled thread, a value not cleared by after stays visible to
 * that thread's next task.
 */
package com.valnoza.core;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpContextHolder {
	private static ThreadLocal<HttpContext> threadLocal = new ThreadLocal<HttpContext>();

	public static void begin(HttpServletRequest request,
			HttpServletResponse response,
			ServletContext servletContext) {
		HttpContext httpContext = new HttpContext();
		httpContext.request = request;
		httpContext.response = response;
		httpContext.servletContext = servletContext;
		threadLocal.set(httpContext);
	}

	public static void after() {
		threadLocal.remove();
	}

	public static HttpContext get() {
		return threadLocal.get();
	}
}
