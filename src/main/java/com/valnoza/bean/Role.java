/*
 * Holds a role as a long ID, a name and a memo, each behind a plain getter and setter; unset text
 * reads as empty, not null.
 */
package com.valnoza.bean;

/**
 * 角色
 */
public final class Role {
	private long roleID = 0;
	private String roleName = "";
	private String roleMemo = "";

	public long getRoleID() {
		return roleID;
	}

	public void setRoleID(long roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleMemo() {
		return roleMemo;
	}

	public void setRoleMemo(String roleMemo) {
		this.roleMemo = roleMemo;
	}
}
