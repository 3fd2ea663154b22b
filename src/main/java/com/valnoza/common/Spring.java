/*
 * Fetches a bean by name from the web application context that Spring's ContextLoader registered.
 */
package com.valnoza.common;

import org.springframework.web.context.ContextLoader;

public final class Spring {

	public static Object get(String beanName) {
		return ContextLoader.getCurrentWebApplicationContext().getBean(beanName);
	}
}
