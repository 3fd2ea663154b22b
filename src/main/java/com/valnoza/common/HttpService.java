/*
 * Static accessors for the servlet context, request and response that
 * com.valnoza.core.HttpContextHolder holds for the calling thread. Each returns null instead of
 * throwing when begin has not run on this thread or after has already cleared it.
 */
package com.valnoza.common;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.valnoza.core.HttpContext;
import com.valnoza.core.HttpContextHolder;

public final class HttpService {
	public static ServletContext getContext() {
		HttpContext httpContext = HttpContextHolder.get();
		return httpContext == null ? null : httpContext.servletContext;
	}

	public static HttpServletRequest getRequest() {
		HttpContext httpContext = HttpContextHolder.get();
		return httpContext == null ? null : httpContext.request;
	}

	public static HttpServletResponse getResponse() {
		HttpContext httpContext = HttpContextHolder.get();
		return httpContext == null ? null : httpContext.response;
	}
}
