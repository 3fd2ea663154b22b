/*
 * Stores departments in the TDepartment table through an injected Spring JdbcTemplate, which
 * setJdbcTemplate must supply before any call. Insert and update build their statements in
 * PreparedStatementCreator callbacks that the template executes and closes. Lookups bind typed
 * parameters and copy columns into Department beans through an extractor or row mapper.
 * departmentNo is the key for update, delete and single lookup, departmentName is the key for the
 * existence check, and getMaxDepartmentNo reports the largest number.
 */
package com.valnoza.dao;

import com.valnoza.bean.Department;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.DepartmentDAOInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class MysqlDepartmentDAO implements DepartmentDAOInterface
{
	private JdbcTemplate jdbcTemplate = null;
	public JdbcTemplate getJdbcTemplate()
	{
		return jdbcTemplate;
	}
	public void setJdbcTemplate(JdbcTemplate jt)									//传入jdbc模板
	{
		jdbcTemplate = jt;
	}
	
	
	
	
	public void save(Department department)											//保存部门
	{
		PreparedStatementCreator pSC = new SavePreparedStatementCreator(department);
		jdbcTemplate.update(pSC);
	}
	/**
	 * Holds the bean until Spring calls createPreparedStatement with a connection. departmentID is
	 * left out of the insert, so its value comes from the table itself.
	 */
	private class SavePreparedStatementCreator implements PreparedStatementCreator 	//保存部门回调函数
	{
		private Department department = null;
		public SavePreparedStatementCreator(Department dp)
		{
			department = dp;
		}
		public PreparedStatement createPreparedStatement(Connection con) throws SQLException 	
		{
			String sql="insert into TDepartment(departmentNo,departmentFlag,departmentName,departmentLead,departmentDuty,departmentMemo)"+
					"values(?,?,?,?,?,?)";
			PreparedStatement ps=con.prepareStatement(sql);
			ps.setString(1,department.getDepartmentNo());
			ps.setString(2,department.getDepartmentFlag());
			ps.setString(3,department.getDepartmentName());
			ps.setString(4,department.getDepartmentLead());
			ps.setString(5,department.getDepartmentDuty());
			ps.setString(6,department.getDepartmentMemo());
			
			return ps;
		}	
	}
	
	
	
	/**
	 * Overwrites all five non-key columns from the bean, matching on departmentNo. The number
	 * itself cannot be changed this way, and a number with no row updates nothing.
	 */
	public void update(Department department)										//修改部门
	{
		PreparedStatementCreator pSC=new UpdatePreparedStatementCreator(department);
		jdbcTemplate.update(pSC);
	}
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator//修改部门回调函数
	{
		private Department department=null;
		public UpdatePreparedStatementCreator(Department dp)
		{
			department=dp;
		}
		public PreparedStatement createPreparedStatement(Connection con) throws SQLException 
		{
			String sql="update TDepartment set departmentFlag = ?,departmentName = ?,departmentLead = ?,departmentDuty = ?,departmentMemo = ? "+
					"where departmentNo = ?";
			PreparedStatement ps=con.prepareStatement(sql);
			ps.setString(1,department.getDepartmentFlag());
			ps.setString(2,department.getDepartmentName());
			ps.setString(3,department.getDepartmentLead());
			ps.setString(4,department.getDepartmentDuty());
			ps.setString(5,department.getDepartmentMemo());
			// departmentNo binds last because its placeholder sits in the WHERE clause, after the
			// five SET values.
			ps.setString(6,department.getDepartmentNo());
			return ps;
		}
	}
	
	
	
	/**
	 * Removes every row with that department number; zero matches is not an error.
	 */
	public void delete(String departmentNo)											//删除部门
	{
		String sql="delete from TDepartment where departmentNo = ?";
		Object[] params={departmentNo};
		int[] types={Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	
	
	
	/**
	 * The caller's SQL runs unchanged and must return all seven columns read by name in the
	 * mapper; no rows gives an empty list.
	 */
	public List<Department> getDepartmentList(String sql)								//部门列表
	{
		RowMapper<Department> rms=new GetDepartmentListRowMapper();
		List<Department> departmentList = jdbcTemplate.query(sql,rms);
		return departmentList;
	}
	private class GetDepartmentListRowMapper implements RowMapper<Department>			//部门列表的数据回调函数
	{
		public Department mapRow(ResultSet rs,int rowNum) throws SQLException
		{
			Department department = new Department();
			// getLong gives 0 when departmentID is NULL, as JDBC does for primitive getters.
			department.setDepartmentID(rs.getLong("departmentID"));
			department.setDepartmentNo(rs.getString("departmentNo"));
			department.setDepartmentFlag(rs.getString("departmentFlag"));
			department.setDepartmentName(rs.getString("departmentName"));
			department.setDepartmentLead(rs.getString("departmentLead"));
			department.setDepartmentDuty(rs.getString("departmentDuty"));
			department.setDepartmentMemo(rs.getString("departmentMemo"));
			return department;
		}
	}
	
	
	/**
	 * Returns a new Department instead of null when the number is not found, so callers cannot
	 * test the result against null.
	 */
	public Department getDepartment(String departmentNo)								//获取部门
	{
		String sql="select * from TDepartment where departmentNo = ?";
		Object[] params={departmentNo};
		int[] types={Types.VARCHAR};
		ResultSetExtractor<Department> rse=new DepartmentResultSetExtractor();
		Department dp = jdbcTemplate.query(sql,params,types,rse);
		return dp;
	}
	private class DepartmentResultSetExtractor implements ResultSetExtractor<Department> 
	{
		public Department extractData(ResultSet rs) throws SQLException ,DataAccessException
		{
			Department dp=new Department();
			// Only the first row is copied, so a duplicated departmentNo shows just one of its
			// rows.
			if(rs.next())
			{
				dp.setDepartmentID(rs.getLong("departmentID"));
				dp.setDepartmentNo(rs.getString("departmentNo"));
				dp.setDepartmentFlag(rs.getString("departmentFlag"));
				dp.setDepartmentName(rs.getString("departmentName"));
				dp.setDepartmentLead(rs.getString("departmentLead"));
				dp.setDepartmentDuty(rs.getString("departmentDuty"));
				dp.setDepartmentMemo(rs.getString("departmentMemo"));
			}
			return dp;
		}
		
	}
	
	
	
	
	/**
	 * Matches on the name alone; the extractor's Boolean is unboxed for the interface's primitive
	 * result.
	 */
	public boolean checkDepartmentName(String departmentName)						//根据部门名称判断是否存在
	{
		String sql="select * from TDepartment where departmentName = ?";
		Object[] params={departmentName};
		int[] types={Types.VARCHAR};
		ResultSetExtractor<Boolean> rse=new CheckResultSetExtractor();
		Boolean bol=jdbcTemplate.query(sql,params,types,rse);		//返回布尔型
		return bol.booleanValue();
	}
	
	
	/**
	 * max compares departmentNo as text, so "9" outranks "10" unless the numbers share a fixed
	 * width, as "09" and "10" do.
	 */
	public String getMaxDepartmentNo()												//获取最大的部门编号
	{
		String sql="select max(departmentNo) as departmentNo from TDepartment";
		ResultSetExtractor<String> rse=new GetStringResultSetExtractor("departmentNo");
		String no = jdbcTemplate.query(sql,rse);
		return no;
	}
}
