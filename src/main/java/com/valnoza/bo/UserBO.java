/*
 * Exposes user operations (accounts, login records, states, rights, flags and passwords) by
 * forwarding each call to the injected UserDAOInterface with its arguments unchanged and returning
 * the DAO's result as is. No method here adds checks, caching or transactions, so behaviour on
 * null input, missing rows or failures is entirely the DAO's. The field starts null, so setUserDAO
 * must run before any other method.
 */
package com.valnoza.bo;

import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bean.UserState;
import com.valnoza.bointerface.UserBOInterface;
import com.valnoza.daointerface.UserDAOInterface;

import java.util.List;

/** 业务类 */
public class UserBO implements UserBOInterface {
	/** 持久类 */
	private UserDAOInterface userDAO = null;

	/** 访问器，获得userDAO */
	public UserDAOInterface getUserDAO() {
		return userDAO;
	}

	/** 设置器，设置userDAO */
	public void setUserDAO(UserDAOInterface userDAO) {
		// Injection point for the DAO; until this is called, every forwarding method dereferences
		// a null field and throws NullPointerException.
		this.userDAO = userDAO;
	}

	public void delete(String userNo) {
		this.userDAO.delete(userNo);
	}

	/**
	 * The sql string reaches the DAO untouched; this layer neither validates nor escapes it, and
	 * the returned list gets no null or empty check.
	 */
	public List<User> getUserList(String sql) {
		return this.userDAO.getUserList(sql);
	}

	public void save(User user) {
		this.userDAO.save(user);
	}

	public void update(User user) {
		this.userDAO.update(user);
	}

	public User getUser(String sql) {
		return this.userDAO.getUser(sql);
	}

	/**
	 * Returns the DAO's verdict directly; failed-attempt counting is not done here but through the
	 * separate getUserLoginErrorDegree and updateUserLoginErrorDegree calls.
	 */
	public boolean checkUser(String userNo, String userPassword) {
		return this.userDAO.checkUser(userNo, userPassword);
	}

	public void updateUserState(String userNo, String userStateFlag, String userStateMemo) {
		this.userDAO.updateUserState(userNo, userStateFlag, userStateMemo);
	}

	public List<String> getUserNoList(String sql) {
		return this.userDAO.getUserNoList(sql);
	}

	/**
	 * Overload keyed by user number; getUserLogin(long) below looks up by login ID instead, and
	 * Java picks between them from the argument's static type.
	 */
	public UserLogin getUserLogin(String userNo) {
		return this.userDAO.getUserLogin(userNo);
	}

	public void updateUserLogin(String userNo, String userExitTime, String userOnlineTime) {
		this.userDAO.updateUserLogin(userNo, userExitTime, userOnlineTime);
	}

	public void updateUserLoginErrorDegree(String userNo, long userLoginErrorDegree) {
		this.userDAO.updateUserLoginErrorDegree(userNo, userLoginErrorDegree);
	}

	public void saveUserLogin(UserLogin userLogin) {
		this.userDAO.saveUserLogin(userLogin);
	}

	public boolean checkUserNo(String userNo) {
		return this.userDAO.checkUserNo(userNo);
	}

	public void updateUserFlag(String userNo, String userFlag) {
		this.userDAO.updateUserFlag(userNo, userFlag);
	}

	public void updateUserPassword(String userNo, String userPassword) {
		this.userDAO.updateUserPassword(userNo, userPassword);
	}

	public boolean checkUserRights(String userNo, String rightsNo) {
		return this.userDAO.checkUserRights(userNo, rightsNo);
	}

	public String getUserFlag(String userNo) {
		return this.userDAO.getUserFlag(userNo);
	}

	public long getUserNumber() {
		return this.userDAO.getUserNumber();
	}

	public long getMaxUserLoginID() {
		return this.userDAO.getMaxUserLoginID();
	}

	public long getUserLoginErrorDegree(String userNo) {
		return this.userDAO.getUserLoginErrorDegree(userNo);
	}

	public boolean checkUserMailAddress(String userMailAddress) {
		return this.userDAO.checkUserMailAddress(userMailAddress);
	}

	public void saveUserState(UserState userState) {
		this.userDAO.saveUserState(userState);
	}

	/**
	 * saveUserRights and updateUserRights take the same userNo and long[] pair; nothing here
	 * checks for existing rights, so choosing save or update is up to the caller.
	 */
	public void saveUserRights(String userNo, long[] rightsNoArray) {
		this.userDAO.saveUserRights(userNo, rightsNoArray);
	}

	public void updateUserRights(String userNo, long[] rightsNoArray) {
		this.userDAO.updateUserRights(userNo, rightsNoArray);
	}

	public void deleteUserLogin(String userNo) {
		this.userDAO.deleteUserLogin(userNo);
	}

	public void deleteUserRights(String userNo) {
		this.userDAO.deleteUserRights(userNo);
	}

	public void deleteUserState(String userNo) {
		this.userDAO.deleteUserState(userNo);
	}

	/**
	 * Pairs with getMaxUserLoginID; both values come straight from the DAO on each call with
	 * nothing cached here.
	 */
	public long getMinUserLoginID() {
		return this.userDAO.getMinUserLoginID();
	}

	public UserLogin getUserLogin(long userLoginID) {
		return this.userDAO.getUserLogin(userLoginID);
	}

	public String getUserNo(String sql) {
		return this.userDAO.getUserNo(sql);
	}

	public List<UserLogin> getUserLoginList(String sql) {
		return this.userDAO.getUserLoginList(sql);
	}
}
