/*
 * One department record with a numeric ID, a code, a selection flag, name, leader, duties and
 * memo, each exposed through a getter and setter that store values unchanged. Strings start empty
 * and the ID at 0, so a new instance returns no null until a setter passes one in.
 */
package com.valnoza.bean;

/**
 * 部门表
 */
public final class Department {
	private long departmentID = 0;//部门表ID
	private String departmentNo = "";//部门表编码
	/**
	 * No values are defined here for this flag; callers choose the strings that mean selected and
	 * unselected.
	 */
	private String departmentFlag = "";//是否已被用户选择
	private String departmentName = "";//部门表名称
	/**
	 * Stored as text rather than as a reference to another record, so nothing checks that it names
	 * an existing entry.
	 */
	private String departmentLead = "";//部门表领导
	private String departmentDuty = "";//部门表职责
	private String departmentMemo = "";//备注
	
	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public String getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(String departmentNo) {
		this.departmentNo = departmentNo;
	}

	public String getDepartmentFlag() {
		return departmentFlag;
	}

	public void setDepartmentFlag(String departmentFlag) {
		this.departmentFlag = departmentFlag;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentLead() {
		return departmentLead;
	}

	public void setDepartmentLead(String departmentLead) {
		this.departmentLead = departmentLead;
	}

	public String getDepartmentDuty() {
		return departmentDuty;
	}

	public void setDepartmentDuty(String departmentDuty) {
		this.departmentDuty = departmentDuty;
	}

	public String getDepartmentMemo() {
		return departmentMemo;
	}

	public void setDepartmentMemo(String departmentMemo) {
		this.departmentMemo = departmentMemo;
	}
}
