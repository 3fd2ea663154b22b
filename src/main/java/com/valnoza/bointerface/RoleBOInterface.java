package com.valnoza.bointerface;

import com.valnoza.bean.Role;

import java.util.List;
import java.util.Map;

/** 角色业务逻辑接口类 */
public interface RoleBOInterface {
	/** 保存角色 */
	public void save(Role role);

	/** 保存用户角色 */
	public void saveUserRole(String userNo, long[] roleIDArray);

	/** 保存角色菜单 */
	public void saveRoleMenu(long roleID, long[] menuIDArray);

	/** 保存角色权限 */
	public void saveRoleRights(long roleID, long[] rightsIDArray);

	/** 删除角色 */
	public void delete(long roleID);

	/** 删除用户角色 */
	public void deleteUserRole(String userNo);

	/** 删除角色菜单 */
	public void deleteRoleMenu(long roleID);

	/** 删除角色权限 */
	public void deleteRoleRights(long roleID);

	/** 更新角色 */
	public void update(Role role);

	/** 更新用户角色 */
	public void updateUserRole(String userNo, long[] roleIDArray);

	/** 更新角色菜单 */
	public void updateRoleMenu(long roleID, long[] menuIDArray);

	/** 更新角色权限 */
	public void updateRoleRights(long roleID, long[] rightsIDArray);

	/** 获得角色列表 */
	public List getRoleList(String whereSQL);

	/** 获得角色权限列表 */
	public Map getRoleRightsIDListMap(String whereSQL);

	/** 获得角色 */
	public Role getRole(long roleID);

	/** 获得保存角色ID */
	public long getSaveRoleID(Role role);

	/** 判断角色重名 */
	public boolean checkRoleName(String roleName);
}
