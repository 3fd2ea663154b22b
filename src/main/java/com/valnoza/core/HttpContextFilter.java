package com.valnoza.core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs HttpContextHolder.begin and after around each request, so BaseAction can reach the session.
 */
public class HttpContextFilter implements Filter {
	private ServletContext servletContext;

	public void init(FilterConfig filterConfig) {
		servletContext = filterConfig.getServletContext();
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpContextHolder.begin((HttpServletRequest) request, (HttpServletResponse) response, servletContext);
		try {
			chain.doFilter(request, response);
		} finally {
			HttpContextHolder.after();
		}
	}

	public void destroy() {
		// null implemention
	}
}
