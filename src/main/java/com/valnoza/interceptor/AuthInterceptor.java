/*
 * Guards filtered action methods. With no "user" entry in the session, the invocation stops with
 * the "login" result. Otherwise the rest of the chain and the action run, and their result is
 * passed on.
 */
package com.valnoza.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.MethodFilterInterceptor;

import java.util.Map;

public final class AuthInterceptor extends MethodFilterInterceptor {

	@Override
	protected String doIntercept(ActionInvocation invocation) throws Exception {
		//必须判断用户是否登录
		Map<?,?> map=invocation.getInvocationContext().getSession();
		//如果已经登录, invoke()方法将会执行对应的全部内容
		if(map.get("user")==null) return "login";
		String result=invocation.invoke();
		return result;
	}
	
}
