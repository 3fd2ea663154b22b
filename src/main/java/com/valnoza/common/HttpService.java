package com.valnoza.common;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads the objects stored by HttpContextHolder.begin. Each getter returns null before begin has
 * run or after after has run.
 */
public final class HttpService {
	public static ServletContext getContext() {
		return (ServletContext) HttpContextHolder.map.get("servletContext");
	}

	public static HttpServletRequest getRequest() {
		return (HttpServletRequest) HttpContextHolder.map.get("request");
	}

	public static HttpServletResponse getResponse() {
		return (HttpServletResponse) HttpContextHolder.map.get("response");
	}
}
