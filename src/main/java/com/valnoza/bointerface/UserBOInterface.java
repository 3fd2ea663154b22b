package com.valnoza.bointerface;

import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bean.UserState;

import java.util.List;

/** 用户业务逻辑接口类 */
public interface UserBOInterface {
	/** 保存用户数据 */
	public void save(User userData);

	/** 保存用户登录数据 */
	public void saveUserLogin(UserLogin userLogin);

	/** 保存用户状态数据 */
	public void saveUserState(UserState userState);

	/** 保存用户权限数据 */
	public void saveUserRights(String userno, long[] rightsNoArray);

	/** 删除用户数据 */
	public void delete(String userno);

	/** 删除用户登录数据 */
	public void deleteUserLogin(String userno);

	/** 删除用户权限数据 */
	public void deleteUserRights(String userno);

	/** 删除用户状态数据 */
	public void deleteUserState(String userno);

	/** 更新用户数据 */
	public void update(User userData);

	/** 更新用户数据 */
	public void updateUserFlag(String userno, String userFlag);

	/** 更新用户数据 */
	public void updateUserPassword(String userno, String userPassword);

	/** 更新用户数据 */
	public void updateUserLogin(String userno, String userExitTime, String userOnlineTime);

	/** 更新用户数据 */
	public void updateUserLoginErrorDegree(String userNo, long userErrorDegree);

	/** 更新用户数据 */
	public void updateUserState(String userno, String userStateFlag, String userStateMemo);

	/** 更新用户数据 */
	public void updateUserRights(String userno, long[] rightsNoArray);

	/** 获得用户数据列表 */
	public List getUserList(String whereSQL);

	/** 获得用户数据列表 */
	public List getUserLoginList(String whereSQL);

	/** 获得用户数据列表 */
	public List getUserNoList(String whereSQL);

	/** 获得用户数据 */
	public User getUser(String whereSQL);

	/** 获得用户登录数据 */
	public UserLogin getUserLogin(String userno);

	/** 获得用户登录数据 */
	public UserLogin getUserLogin(long userLoginID);

	/** 获得用户编号 */
	public String getUserNo(String whereSQL);

	/** 获得最大用户登录标志 */
	public long getMaxUserLoginID();

	/** 获得最小用户登录标志 */
	public long getMinUserLoginID();

	/** 获得用户数量 */
	public long getUserNumber();

	/** 获得用户登录出错次数 */
	public long getUserLoginErrorDegree(String userNo);

	/** 获得用户标志 */
	public String getUserFlag(String userNo);

	/** 判断用户编号是否存在 */
	public boolean checkUserNo(String userNo);

	/** 判断用户邮件地址是否存在 */
	public boolean checkUserMailAddress(String userMailAddress);

	/** 判断用户数据 */
	public boolean checkUser(String userno, String userPassword);

	/** 判断用户权限 */
	public boolean checkUserRights(String userno, String rightsNo);
}
