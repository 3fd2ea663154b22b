package com.valnoza.bo;

import com.valnoza.bean.Role;
import com.valnoza.bointerface.RoleBOInterface;
import com.valnoza.daointerface.RoleDAOInterface;

import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: RoleBO
 * @Description: 角色BO
 */
public class RoleBO implements RoleBOInterface {

	/**角色DAO*/
	private RoleDAOInterface roleDAO=null;

	public RoleDAOInterface getRoleDAO() {
		return roleDAO;
	}

	/**
	 * roleDAO is null until this setter runs, and no method guards against that.
	 */
	public void setRoleDAO(RoleDAOInterface roleDAO) {
		this.roleDAO = roleDAO;
	}

	/** 
	 * @Title: delete 
	 * @Description: 删除角色
	 * @param roleID 角色ID
	 */
	public void delete(long roleID) {
		roleDAO.delete(roleID);
	}

	/** 
	 * @Title: getRoleList 
	 * @Description: 获取角色集合
	 * @param roleSQL 角色查询语句 
	 * @return 角色集合
	 */
	public List<Role> getRoleList(String roleSQL) {
		return roleDAO.getRoleList(roleSQL);
	}

	/** 
	 * @Title: save 
	 * @Description: 保存角色
	 * @param role 角色 
	 */
	public void save(Role role) {
		roleDAO.save(role);
	}

	/** 
	 * @Title: update 
	 * @Description: 更新角色
	 * @param role 角色
	 */
	public void update(Role role) {
		roleDAO.update(role);
	}

	/** 
	 * @Title: saveUserRole 
	 * @Description: 保存用户角色
	 * @param userNo 用户编号
	 * @param roleIDArray 角色ID数组
	 */
	public void saveUserRole(String userNo, long[] roleIDArray) {
		// The DAO receives the caller's own array, not a copy. How an empty array is handled is
		// left to the DAO.
		roleDAO.saveUserRole(userNo, roleIDArray);
	}

	/** 
	 * @Title: updateUserRole 
	 * @Description: 更新用户角色
	 * @param userNo 用户编号
	 * @param roleIDArray 角色ID数组
	 */
	public void updateUserRole(String userNo, long[] roleIDArray) {
		roleDAO.updateUserRole(userNo, roleIDArray);
	}

	/** 
	 * @Title: deleteUserRole 
	 * @Description: 删除用户角色
	 * @param userNo 用户编号
	 */
	public void deleteUserRole(String userNo) {
		roleDAO.deleteUserRole(userNo);
	}

	/** 
	 * @Title: checkRoleName 
	 * @Description: 检测角色是否存在
	 * @param roleName 角色名称
	 * @return 角色是否存在
	 */
	public boolean checkRoleName(String roleName) {
		return roleDAO.checkRoleName(roleName);
	}

	/** 
	 * @Title: getRole 
	 * @Description: 获取角色 
	 * @param roleID 角色ID 
	 * @return 角色
	 */
	public Role getRole(long roleID) {
		return roleDAO.getRole(roleID);
	}

	/** 
	 * @Title: saveRoleMenu 
	 * @Description: 保存角色菜单
	 * @param roleID 角色ID
	 * @param menuIDArray 菜单ID数组 
	 */
	public void saveRoleMenu(long roleID, long[] menuIDArray) {
		// This makes no rights call, so a role's rights need a separate saveRoleRights call.
		roleDAO.saveRoleMenu(roleID, menuIDArray);
	}

	/** 
	 * @Title: saveRoleRights 
	 * @Description: 保存角色权限 
	 * @param roleID 角色ID 
	 * @param rightsIDArray 权限ID数组
	 */
	public void saveRoleRights(long roleID, long[] rightsIDArray) {
		roleDAO.saveRoleRights(roleID, rightsIDArray);
	}

	/** 
	 * @Title: updateRoleMenu 
	 * @Description: 更新角色菜单
	 * @param roleID 角色ID 
	 * @param menuIDArray 菜单ID数组 
	 */
	public void updateRoleMenu(long roleID, long[] menuIDArray) {
		roleDAO.updateRoleMenu(roleID, menuIDArray);
	}

	/** 
	 * @Title: updateRoleRights 
	 * @Description: 更新角色权限
	 * @param roleID 角色ID 
	 * @param rightsIDArray 权限ID数组 
	 */
	public void updateRoleRights(long roleID, long[] rightsIDArray) {
		roleDAO.updateRoleRights(roleID, rightsIDArray);
	}

	/** 
	 * @Title: deleteRoleMenu 
	 * @Description: 删除角色菜单 
	 * @param roleID 角色ID
	 */
	public void deleteRoleMenu(long roleID) {
		// This deletes only the role's menus. Its rights and the role itself each need their own
		// call.
		roleDAO.deleteRoleMenu(roleID);
	}

	/** 
	 * @Title: deleteRoleRights 
	 * @Description: 删除角色权限
	 * @param roleID 角色ID 
	 */
	public void deleteRoleRights(long roleID) {
		roleDAO.deleteRoleRights(roleID);
	}

	/** 
	 * @Title: getRoleRightsIDListMap 
	 * @Description: 获取角色权限ID集合映射
	 * @param sql 查询语句
	 * @return 角色权限ID集合映射
	 */
	public Map<Long, List<Long>> getRoleRightsIDListMap(String sql) {
		// Keys are Long, and each value is a list of Long IDs, filled from the caller's statement.
		return roleDAO.getRoleRightsIDListMap(sql);
	}

	/** 
	 * @Title: getSaveRoleID 
	 * @Description: 获取保存角色ID
	 * @param role 角色
	 * @return 角色ID
	 */
	public long getSaveRoleID(Role role) {
		// Returns the new role's ID as a long, the type saveRoleMenu and saveRoleRights take as
		// roleID.
		return roleDAO.getSaveRoleID(role);
	}

	
	
}
