/*
 * Base for actions that need permission checks. check grants access only when one of the session
 * user's roles includes a menu whose url equals the given name. failure builds the denial result
 * that callers return instead of running the action.
 */
package com.valnoza.sample;

import com.valnoza.core.DirectAction;
import com.valnoza.core.Result;
import com.valnoza.domain.User;
import com.valnoza.manager.MenuManager;

import java.util.List;

//后台权限检查类
public abstract class SecurityAction<T> extends DirectAction<T> {
	/**
	 * @param securityName
	 *            将权限定义为菜单URL、按钮ID
	 */
	protected boolean check(String securityName) {
		// 从session中得到用户
		User user = (User) getSessionValue("user");
		// 查找用户拥有的权限列表（menu url或id）
		MenuManager menuManager = (MenuManager) getApplicationContext().getBean("menuManager");
		// The url column doubles as the permission key, so names such as "Product" or "Stat" must
		// be stored as menu urls.
		String hql = "select m.url from Menu m inner join m.roles r inner join r.users u where u=?";
		List<String> menus = menuManager.find(hql, user);
		return menus.contains(securityName);
	}

	protected Result failure() {
		return new Result(false, "Access Denied");
	}

}
