package com.valnoza.daointerface;

import com.valnoza.bean.User;
import com.valnoza.bean.UserLogin;
import com.valnoza.bean.UserState;

import java.util.List;

/**
 * 用户管理接口层
 */
public interface UserDAOInterface
{
   /**
    * 保存用户
    * @param user 用户
    */
   public void save(User user);
   
   /**
    * 保存用户登录
    * @param userLogin 用户登录
    */
   public void saveUserLogin(UserLogin userLogin);
   
   /**
    * 保存用户状态
    * @param userState 用户状态
    */
   public void saveUserState(UserState userState);
   
   /**
    * 保存用户权限
    * @param userNo   用户编号
    * @param roleId   角色ID值组
    */
   public void saveUserRights(String userNo, long[] roleId);
   
   /**
    * 删除用户
    * @param userNo 用户编号
    */
   public void delete(String userNo);
   
   /**
    * 删除用户登录
    * @param userNo 用户编号
    */
   public void deleteUserLogin(String userNo);
   
   /**
    * 删除用户权限
    * @param userNo 用户编号
    */
   public void deleteUserRights(String userNo);
   
   /**
    * 删除用户状态
    * @param userNo 用户编号
    */
   public void deleteUserState(String userNo);
   
   /**
    * 更新用户
    * @param user 用户专用类
    */
   public void update(User user);
   
   /**
    * 更新用户编号用户标识
    * @param userNo 用户编号
    * @param flag   用户标识
    */
   public void updateUserFlag(String userNo, String flag);
   
   /**
    * 更新用户密码
    * @param userNo     用户编号
    * @param password   密码
    */
   public void updateUserPassword(String userNo, String password);
   
   /**
    * 更新用户登录
    * @param userNo     用户编号
    * @param IP         IP地址
    * @param loginTime  登录时间
    */
   public void updateUserLogin(String userNo, String IP, String loginTime);
   
   /**
    * 更新用户登陆错误次数
    * @param userNo 用户编号
    * @param degree 错误次数
    */
   public void updateUserLoginErrorDegree(String userNo, long degree);
   
   /**
    * 更新用户状态
    * @param userNo 用户编号
    * @param flag   用户状态标识
    * @param intro  用户状态说明
    */
   public void updateUserState(String userNo, String flag, String intro);

   /**
    * 更新用户编号用户权限
    * @param userNo   用户编号
    * @param roleId   角色ID值组
    */
   public void updateUserRights(String userNo, long[] roleId);

   /**
    * 获取用户列表
    * @param condition 查询条件
    * @return 用户列表
    */
   public List getUserList(String condition);
   
   /**
    * 获取用户登录列表
    * @param condition 查询条件
    * @return 用户登录列表
    */
   public List getUserLoginList(String condition);
   
   /**
    * 获取用户编号列表
    * @param condition 查询条件
    * @return 用户编号列表
    */
   public List getUserNoList(String condition);
   
   /**
    * 获取用户
    * @param userNo 用户编号
    * @return 用户
    */
   public User getUser(String userNo);
   
   /**
    * 获取用户登录
    * @param userNo 用户编号
    * @return 用户登录
    */
   public UserLogin getUserLogin(String userNo);
   
   /**
    * 获取用户登录
    * @param id 用户登录ID
    * @return 用户登录
    */
   public UserLogin getUserLogin(long id);
   
   /**
    * 获取用户编号
    * @param mailAddress 邮箱地址
    * @return 用户编号
    */
   public String getUserNo(String mailAddress);
   
   /**
    * 获取用户标识
    * @param userNo 用户编号
    * @return 用户标识
    */
   public String getUserFlag(String userNo);
   
   /**
    * 获取用户登陆错误次数
    * @param userNo 用户编号
    * @return 错误次数
    */
   public long getUserLoginErrorDegree(String userNo);
   
   /**
    * 获取用户数量
    * @return 用户数量
    */
   public long getUserNumber();

   /**
    * 获取最大用户登录ID
    * @return 最大用户登录ID
    */
   public long getMaxUserLoginID();
   
   /**
    * 获取最小用户登录ID
    * @return 最小用户登录ID
    */
   public long getMinUserLoginID();
   
   /**
    * 验证用户编号
    * @param userNo 用户编号
    * @return 用户编号是否存在
    */
   public boolean checkUserNo(String userNo);
   
   /**
    * 验证用户邮箱地址
    * @param mailAddress 邮箱地址
    * @return 用户邮箱地址是否存在
    */
   public boolean checkUserMailAddress(String mailAddress);
   
   /**
    * 用户登录验证
    * @param userNo  用户编号
    * @param password   密码
    * @return 是否登录成功
    */
   public boolean checkUser(String userNo, String password);
   
   /**
    * 判断用户权限
    * @param userNo 用户编号
    * @param rights 权限
    * @return 用户是否拥有权限
    */
   public boolean checkUserRights(String userNo, String rights);
}
