/*
 * Delegates department lookups, listing, saves, updates, deletes, name checks and the maximum
 * department number to a DepartmentDAOInterface set by setDepartmentDAO. Departments are keyed by
 * a string number, and each result comes back from the DAO unchanged. The field starts null, so
 * the setter must be called before any operation.
 */
package com.valnoza.bo;

import com.valnoza.bean.Department;
import com.valnoza.bointerface.DepartmentBOInterface;
import com.valnoza.daointerface.DepartmentDAOInterface;

import java.util.List;

public class DepartmentBO implements DepartmentBOInterface{
    private DepartmentDAOInterface departmentDAO = null;
 
    public void setDepartmentDAO(DepartmentDAOInterface departmentDAO){
        this.departmentDAO = departmentDAO;
    }
 
    public DepartmentDAOInterface getDepartmentDAO(){
        return this.departmentDAO;
    }
    
    public Department getDepartment(String departmentNo){
        // A null result is passed on, so callers handle a missing department.
        Department department = departmentDAO.getDepartment(departmentNo);
        return department;
    }
    
    public List<Department> getDepartmentList(String sql){
        // The local variable only holds the DAO's list before returning that same reference;
        // nothing here filters it.
        List<Department> departmentList= this.departmentDAO.getDepartmentList(sql);
        return departmentList;
    }
    
    public void save(Department department){
        this.departmentDAO.save(department);
    }
    
    public void update(Department department){
        this.departmentDAO.update(department);
    }
    
    public void delete(String departmentNo){
        this.departmentDAO.delete(departmentNo);
    }
    
    public String getMaxDepartmentNo(){
        return this.departmentDAO.getMaxDepartmentNo();
    }
    
    public boolean checkDepartmentName(String departmentName){
        return this.departmentDAO.checkDepartmentName(departmentName);
    }
}
