/*
 * Stores the Spring web application context in a static field when the servlet context starts.
 * Code with no request at hand, such as BaseAction, reads it through getCtx. contextDestroyed
 * leaves the field set.
 */
package com.valnoza.core;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class CtxListener implements ServletContextListener {
	private static ApplicationContext ctx;

	public static ApplicationContext getCtx() {
		return ctx;
	}

	public void contextInitialized(ServletContextEvent sce) {    //listener中初始化ctx实例
		// This returns null if Spring's root context is not yet in the servlet context, so this
		// listener must start after the one that creates it.
		ctx = WebApplicationContextUtils
				.getWebApplicationContext(sce.getServletContext());  //从容器中得到ctx实例
	}

	public void contextDestroyed(ServletContextEvent sce) {
	} // null implemention
}
