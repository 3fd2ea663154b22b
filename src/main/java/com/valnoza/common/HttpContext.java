/*
 * Plain bundle of one request's servlet request, response and context, with public fields and no
 * behaviour.
 */
package com.valnoza.common;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class HttpContext {

	public HttpServletRequest request;

	public HttpServletResponse response;

	public ServletContext servletContext;
}
