package com.valnoza.bointerface;

import com.valnoza.bean.Department;

import java.util.List;

/** 部门业务逻辑接口类 */
public interface DepartmentBOInterface {
	/** 保存部门 */
	public void save(Department department);

	/** 删除部门 */
	public void delete(String departmentNo);

	/** 更新部门 */
	public void update(Department department);

	/** 获得部门 */
	public Department getDepartment(String departmentNo);

	/** 获得部门列表 */
	public List getDepartmentList(String whereSQL);

	/** 获得最大部门Department编号 */
	public String getMaxDepartmentNo();

	/** 判断部门重名 */
	public boolean checkDepartmentName(String departmentName);
}
