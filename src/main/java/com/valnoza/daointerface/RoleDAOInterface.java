package com.valnoza.daointerface;

import com.valnoza.bean.Role;

import java.util.List;
import java.util.Map;

/**
 * 角色管理接口层
 */
public interface RoleDAOInterface
{
   /**
    * 保存角色
    * @param role 角色
    */
   public void save(Role role);
   
   /**
    * 保存用户角色
    * @param userNo 用户编号
    * @param roleId 角色ID值列表
    */
   public void saveUserRole(String userNo, long[] roleId);
   
   /**
    * 保存角色菜单
    * @param roleId 角色ID值
    * @param menuId 菜单ID值列表
    */
   public void saveRoleMenu(long roleId, long[] menuId);
   
   /**
    * 保存角色权限
    * @param roleId   角色ID值
    * @param rightsId 权限ID值列表
    */
   public void saveRoleRights(long roleId, long[] rightsId);
   
   /**
    * 删除角色
    * @param id 角色id
    */
   public void delete(long id);
   
   /**
    * 删除用户角色
    * @param userNo 用户编号
    */
   public void deleteUserRole(String userNo);
   
   /**
    * 删除角色菜单
    * @param roleId 角色ID值
    */
   public void deleteRoleMenu(long roleId);
   
   /**
    * 删除角色权限
    * @param roleId 角色ID值
    */
   public void deleteRoleRights(long roleId);
   
   /**
    * 更新角色
    * @param role 角色专用类
    */
   public void update(Role role);
   
   /**
    * 更新用户角色
    * @param userNo 用户编号
    * @param roleId 角色ID值列表
    */
   public void updateUserRole(String userNo, long[] roleId);
   
   /**
    * 更新角色菜单
    * @param roleId 角色ID值
    * @param menuId 菜单ID值列表
    */
   public void updateRoleMenu(long roleId, long[] menuId);
   
   /**
    * 更新角色权限
    * @param roleId   角色ID值
    * @param rightsId 权限ID值列表
    */
   public void updateRoleRights(long roleId, long[] rightsId);
   
   /**
    * 获取角色列表
    * @param condition 查询条件
    * @return 角色列表
    */
   public List getRoleList(String condition);
   
   /**
    * 获取菜单权限Map
    * @param condition 查询条件
    * @return 菜单权限Map
    */
   public Map getRoleRightsIDListMap(String condition);
   
   /**
    * 获取角色
    * @param id 角色id
    * @return 角色专用类
    */
   public Role getRole(long id);
   
   /**
    * 获取保存角色ID值
    * @param role 角色
    * @return 保存角色ID值
    */
   public long getSaveRoleID(Role role);
   
   /**
    * 验证角色名称
    * @param name 角色名称
    * @return 角色名称是否存在
    */
   public boolean checkRoleName(String name);
}
