/*
 * Base for actions that autowire their own bean properties from the Spring context when they are
 * constructed. It also reads and writes the current request's session through the entry
 * HttpContextHolder keeps for this thread.
 */
package com.valnoza.core;

import org.springframework.context.ConfigurableApplicationContext;

/** Action基类
 */
public class BaseAction {

	/** 不自动注入 */
	public static final int AUTOWIRE_NO = 0; 
	/** 按名称自动注入 */
	public static final int AUTOWIRE_BY_NAME = 1; 
	/** 按类型自动注入 */
	public static final int AUTOWIRE_BY_TYPE = 2;

	/** 默认的注入方式 */
	protected int autowireMode = AUTOWIRE_BY_NAME;  //依赖注入的默认实现规则
	/** 依赖检查 */
	protected boolean dependencyCheck = true;

	public BaseAction() { 
		init(); 
	} 

	/** 初始化依赖注入 */
	protected void init() { 
		// This runs inside the constructor, so CtxListener must already hold the context.
		// Otherwise getCtx returns null and construction throws NullPointerException.
		getApplicationContext().getBeanFactory().autowireBeanProperties(this,
				autowireMode, dependencyCheck); 
	}

	/** 获取ApplicationContext */
	protected ConfigurableApplicationContext getApplicationContext() { 
		return (ConfigurableApplicationContext) CtxListener.getCtx(); 
	} 

	/**
	 * Works only between HttpContextHolder.begin and after on this thread. Otherwise get returns
	 * null and this throws NullPointerException.
	 */
	protected Object getSessionValue(String key) {
		return HttpContextHolder.get().request.getSession().getAttribute(key);
	}

	protected void setSessionValue(String key, Object value) {
		HttpContextHolder.get().request.getSession().setAttribute(key, value);
	}
}
