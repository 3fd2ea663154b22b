package com.valnoza.daointerface;

import com.valnoza.bean.Department;

import java.util.List;

/**
 * 部门管理接口层
 */
public interface DepartmentDAOInterface
{
   /**
    * 保存部门
    * @param department 部门
    */
   public void save(Department department);
   
   /**
    * 删除部门
    * @param departmentNo 部门编号
    */
   public void delete(String departmentNo);

   /**
    * 更新部门
    * @param department 部门
    */
   public void update(Department department);
   
   /**
    * 获取部门
    * @param departmentNo 部门编号
    * @return 部门
    */
   public Department getDepartment(String departmentNo);
   
   /**
    * 获取部门列表
    * @param condition 查询条件
    * @return 部门列表
    */
   public List getDepartmentList(String condition);
   
   /**
    * 获取最大部门编号
    * @return 最大部门编号
    */
   public String getMaxDepartmentNo();

   /**
    * 验证部门名称
    * @param name 名称
    * @return 部门名称是否存在
    */
   public boolean checkDepartmentName(String name);
}
