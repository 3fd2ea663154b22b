/*
 * Direct-callable login that looks up a User by name and password and reports success or failure
 * as a Result.
 */
package com.valnoza.sample;

import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.core.BaseAction;
import com.valnoza.core.Result;
import com.valnoza.domain.User;
import com.valnoza.manager.UserManager;

import java.util.List;

/**
 * The sample's login: puts the matching domain.User into the session as "user", where
 * SecurityAction.check reads it.
 */
public class LoginAction extends BaseAction {
	private UserManager userManager;

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	@DirectMethod
	@SuppressWarnings("unchecked")
	public Object login(String name, String password) {
		// Bound positional parameters; the password is compared exactly as stored, and when
		// several rows match the first one wins.
		List<User> users = userManager.find("from User where name=? and password=?", name, password);
		if (users.isEmpty()) {
			// A failed login still returns normally, with success false and the message as data.
			return new Result(false, "Login Failed");
		}
		setSessionValue("user", users.get(0));
		return new Result(users.get(0));
	}
}
