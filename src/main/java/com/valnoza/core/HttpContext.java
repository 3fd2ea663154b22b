/*
 * Bundle of request, response and servlet context that HttpContextHolder.begin fills for one
 * thread.
 */
package com.valnoza.core;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpContext {

	public HttpServletRequest request;

	public HttpServletResponse response;

	public ServletContext servletContext;
}
