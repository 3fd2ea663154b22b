/*
 * A servlet filter that opens the HttpContextHolder context with the request, response and servlet
 * context before the rest of the chain runs, and closes it afterwards.
 */
package com.valnoza.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Begins HttpContextHolder for each request and ends it when the request is done.
 */
public class HttpContextFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
		// null implemention
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// The casts assume an HTTP request and response; any other type fails with
		// ClassCastException.
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpContextHolder.begin(httpRequest, (HttpServletResponse) response, httpRequest.getServletContext());
		try {
			chain.doFilter(request, response);
		} finally {
			// Runs in finally so the context is ended even when the chain throws.
			HttpContextHolder.after();
		}
	}

	public void destroy() {
		// null implemention
	}
}
