/*
 * Reads and writes roles and their links to users, menus and rights through a JdbcTemplate that
 * must be injected with setJdbcTemplate before any other call. Single-row inserts and updates go
 * through PreparedStatementCreator inner classes, and reads go through a row mapper or extractor
 * that copies roleID, roleName and roleMemo into a Role. Each save/update of a link set builds a
 * stored procedure with a fixed name, drops any older copy, creates it with one insert per ID,
 * then calls it. These methods are synchronized so that, within this object, one thread's
 * drop/create/call cannot interleave with another's on the same procedure name.
 */
package com.valnoza.dao;

import com.valnoza.bean.Role;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.daointerface.RoleDAOInterface;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class MysqlRoleDAO implements RoleDAOInterface{
	
	/**
	 * Used by getRoleList; the query must return roleID, roleName and roleMemo columns or
	 * getLong/getString throws SQLException.
	 */
	private class GetRoleListRowMapper implements RowMapper<Role>{
		
		@Override
		public Role mapRow(ResultSet resultSet,int rowNum) throws SQLException{
			Role role=new Role();
			
			role.setRoleID(resultSet.getLong("roleID"));
			role.setRoleName(resultSet.getString("roleName"));
			role.setRoleMemo(resultSet.getString("roleMemo"));
			
			return role;
		}
	}

	private class GetRoleResultSetExtractor implements ResultSetExtractor<Role>{
	
		@Override
		public Role extractData(ResultSet resultSet) throws SQLException, DataAccessException{
			Role role=new Role();
			
			// Only the first row is read; with no rows the method returns a Role on which no
			// setter was called, not null.
			if(resultSet.next()){
				role.setRoleID(resultSet.getLong("roleID"));
				role.setRoleName(resultSet.getString("roleName"));
				role.setRoleMemo(resultSet.getString("roleMemo"));
			}
			
			return role;
		}
	}
	
	/**
	 * getLong results are autoboxed to Long, which getRoleRightsIDListMap casts back and compares
	 * with equals.
	 */
	private class GetRoleRightsIDListMapRowMapper implements RowMapper<Map<String,Object>>{
		
		@Override
		public Map<String,Object> mapRow(ResultSet resultSet,int rowNum) throws SQLException{
			Map<String,Object> map=new HashMap<String,Object>();
			
			map.put("roleID",resultSet.getLong("roleID"));
			map.put("rightsID",resultSet.getLong("rightsID"));
			
			return map;
		}
	}
	
	/**
	 * Stays null until setJdbcTemplate is called, so every query or update before that fails.
	 */
	private JdbcTemplate jdbcTemplate=null;

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}
	
	public void save(Role role){
		
		// The generated key is requested by the creator but not collected here; use getSaveRoleID
		// when the new roleID is needed.
		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(role);
					
		this.jdbcTemplate.update(savePreparedStatementCreator);
	}
	
	//inserts the role and returns the generated roleID
	public long getSaveRoleID(Role role) {
		KeyHolder keyHolder=new GeneratedKeyHolder();

		PreparedStatementCreator savePreparedStatementCreator=new SavePreparedStatementCreator(role);

		this.jdbcTemplate.update(savePreparedStatementCreator,keyHolder);
		// getKey expects exactly one generated key from the single-row insert.
		long roleID=keyHolder.getKey().longValue();
		
		return roleID;
	}
	/*for using insert sql return id for user*/
	private class SavePreparedStatementCreator implements PreparedStatementCreator{
		
		private Role role=null;
		
		public SavePreparedStatementCreator(Role role){
			this.role=role;
		}
		
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException{
			// Values are stored as given, while UpdatePreparedStatementCreator trims them in SQL.
			String sql="insert into TRole(roleName,roleMemo) values(?,?)";
			PreparedStatement preparedStatement=connection.prepareStatement(sql,Statement.RETURN_GENERATED_KEYS);
			
			preparedStatement.setString(1,role.getRoleName());
			preparedStatement.setString(2,role.getRoleMemo());
			return preparedStatement;
		}
	}
	
	public void update(Role role){
		
		PreparedStatementCreator updatePreparedStatementCreator=new UpdatePreparedStatementCreator(role);
					
		this.jdbcTemplate.update(updatePreparedStatementCreator);
	}
	
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator{
		
		private Role role=null;
		
		public UpdatePreparedStatementCreator(Role role){
			this.role=role;
		}
		
		@Override
		public PreparedStatement createPreparedStatement(Connection connection) throws SQLException{
			// ltrim(rtrim(?)) strips leading and trailing spaces in the database, so "  Admin " is
			// stored as "Admin".
			String sql="update TRole set roleName = ltrim(rtrim(?)),roleMemo = ltrim(rtrim(?)) where roleID = ?";
			PreparedStatement preparedStatement=connection.prepareStatement(sql);
			
			preparedStatement.setString(1,role.getRoleName());
			preparedStatement.setString(2,role.getRoleMemo());
			preparedStatement.setLong(3,role.getRoleID());
			
			return preparedStatement;
		}
	}
	
	/**
	 * Removes only the TRole row; TRoleMenu and TRoleRights rows are removed by deleteRoleMenu and
	 * deleteRoleRights.
	 */
	public void delete(long roleID){
		String sql="delete from TRole where roleID = ?";
		Object[] params={roleID};
		int[] types={Types.BIGINT};
		
		this.jdbcTemplate.update(sql,params,types);
	}
	
	public void deleteUserRole(String userNo){
		String sql="delete from TUserRole where userNo = ?";
		Object[] params={userNo};
		int[] types={Types.VARCHAR};
		
		this.jdbcTemplate.update(sql,params,types);
	}
	
	public void deleteRoleMenu(long roleID){
		String sql="delete from TRoleMenu where roleID = ?";
		Object[] params={roleID};
		int[] types={Types.BIGINT};
		
		this.jdbcTemplate.update(sql,params,types);
	}
	
	public void deleteRoleRights(long roleID){
		String sql="delete from TRoleRights where roleID = ?";
		Object[] params={roleID};
		int[] types={Types.BIGINT};
		
		this.jdbcTemplate.update(sql,params,types);
	}
	
	/**
	 * Runs the caller's whole SQL text as given, with no bound parameters.
	 */
	public List<Role> getRoleList(String sql){
		
		RowMapper<Role> getRoleListRowMapper=new GetRoleListRowMapper();
		
		List<Role> roleList=this.jdbcTemplate.query(sql,getRoleListRowMapper);
		
		return roleList;
	}
	
	public Role getRole(long roleID){
		// roleID is a long, so the concatenated text is always a number, e.g. 7 gives "select *
		// from TRole where roleID = 7".
		String sql=new StringBuilder("select * from TRole where roleID = ").append(roleID).toString();
		
		ResultSetExtractor<Role> getRoleResultSetExtractor=new GetRoleResultSetExtractor();
		
		Role role=this.jdbcTemplate.query(sql,getRoleResultSetExtractor);
		
		return role;
	}
	
	//the inserts run inside a temporary stored procedure with autocommit off, then it is called
	public synchronized void saveUserRole(String userNo,long[] roleIDArray){
		// Dropping first lets the following create succeed when an earlier call left the procedure
		// in place.
		String sql1="drop procedure if exists procedure_saveUserRole;";
				
		String sql2="";
		// userNo reaches the procedure as a bound parameter; the role IDs are written into the
		// body as numeric literals.
		sql2+="create procedure procedure_saveUserRole(in p_userNo text character set utf8)";
		sql2+=" begin";
		// With autocommit off, all inserts become visible together at the commit; an empty array
		// yields a body with only these two statements.
		sql2+=" set autocommit=0;";
		for(int i=0;i<roleIDArray.length;i++){
			sql2+=" insert into TUserRole(userNo,roleID) values(p_userNo,"+roleIDArray[i]+");";
		}
		sql2+="commit;";
		sql2+="end";
		
		String sql3="call procedure_saveUserRole(?);";
		Object[] params={userNo};
		int[] types={Types.VARCHAR};
		
		// Drop and create run in one batch; the call is separate because it needs userNo bound as
		// VARCHAR.
		this.jdbcTemplate.batchUpdate(sql1,sql2);
		this.jdbcTemplate.update(sql3,params,types);
	}
	
	public synchronized void updateUserRole(String userNo,long[] roleIDArray){
		String sql1="drop procedure if exists procedure_updateUserRole;";
				
		String sql2="";
		sql2+="create procedure procedure_updateUserRole(in p_userNo text character set utf8)";
		sql2+=" begin";
		sql2+=" set autocommit=0;";
		// Clearing the user's rows first makes the procedure replace the role set, e.g. {3,5}
		// leaves exactly rows (userNo,3) and (userNo,5).
		sql2+=" delete from TUserRole where userNo = p_userNo;";
		for(int i=0;i<roleIDArray.length;i++){
			sql2+=" insert into TUserRole(userNo,roleID) values(p_userNo,"+roleIDArray[i]+");";
		}
		sql2+="commit;";
		sql2+="end";
		
		String sql3="call procedure_updateUserRole(?);";
		Object[] params={userNo};
		int[] types={Types.VARCHAR};
		
		this.jdbcTemplate.batchUpdate(sql1,sql2);
		this.jdbcTemplate.update(sql3,params,types);
	}
	
	public boolean checkRoleName(String roleName){
		String sql="select * from TRole where roleName = ?";
		Object[] params={roleName};
		int[] types={Types.VARCHAR};
		
		ResultSetExtractor<Boolean> checkResultSetExtractor=new CheckResultSetExtractor();
		
		// The Boolean from CheckResultSetExtractor is unboxed on return.
		Boolean result=this.jdbcTemplate.query(sql,params,types,checkResultSetExtractor);
		
		return result;
	}
	
	public synchronized void saveRoleMenu(long roleID,long[] menuIDArray){
		String sql1="drop procedure if exists procedure_saveRoleMenu;";
				
		String sql2="";
		// No parameters are needed because roleID and every menuID are embedded as literals.
		sql2+="create procedure procedure_saveRoleMenu()";
		sql2+=" begin";
		sql2+=" set autocommit=0;";
		for(int i=0;i<menuIDArray.length;i++){
			sql2+=" insert into TRoleMenu(roleID,menuID) values("+roleID+","+menuIDArray[i]+");";
		}
		sql2+="commit;";
		sql2+="end";
		
		String sql3="call procedure_saveRoleMenu();";
		
		// Drop, create and call go to the database in a single batch, in that order.
		this.jdbcTemplate.batchUpdate(sql1,sql2,sql3);
	}
	
	public synchronized void saveRoleRights(long roleID,long[] rightsIDArray){
		String sql1="drop procedure if exists procedure_saveRoleRights;";
				
		String sql2="";
		sql2+="create procedure procedure_saveRoleRights()";
		sql2+=" begin";
		sql2+=" set autocommit=0;";
		for(int i=0;i<rightsIDArray.length;i++){
			sql2+=" insert into TRoleRights(roleID,rightsID) values("+roleID+","+rightsIDArray[i]+");";
		}
		sql2+="commit;";
		sql2+="end";
		
		String sql3="call procedure_saveRoleRights();";
		
		this.jdbcTemplate.batchUpdate(sql1,sql2,sql3);
	}
	
	public synchronized void updateRoleMenu(long roleID,long[] menuIDArray){
		String sql1="drop procedure if exists procedure_updateRoleMenu;";
				
		String sql2="";
		sql2+="create procedure procedure_updateRoleMenu()";
		sql2+=" begin";
		sql2+=" set autocommit=0;";
		// Existing menu links are removed inside the procedure, before the inserts and within the
		// same uncommitted work.
		sql2+=" delete from TRoleMenu where roleID = "+roleID+";";
		for(int i=0;i<menuIDArray.length;i++){
			sql2+=" insert into TRoleMenu(roleID,menuID) values("+roleID+","+menuIDArray[i]+");";
		}
		sql2+="commit;";
		sql2+="end";
		
		String sql3="call procedure_updateRoleMenu();";
		
		this.jdbcTemplate.batchUpdate(sql1,sql2,sql3);
	}
	
	public synchronized void updateRoleMenu2(long roleID,long[] menuIDArray){
		String sql="create procedure procedure_updateRoleMenu2() begin ";
		// On any SQL error the handler rolls back, then execution continues with the next
		// statement of the body.
		sql+=" DECLARE CONTINUE HANDLER FOR SQLEXCEPTION ROLLBACK;";
		sql+=" set autocommit=0;";
		sql+=" delete from TRoleMenu where roleID = "+roleID+";";
		for(int i=0;i<menuIDArray.length;i++){
			sql+=" insert into TRoleMenu(roleID,menuID) values("+roleID+","+menuIDArray[i]+");";
		}
		sql+="commit;";
		sql+="end";
		
		// Same drop, create, call sequence as updateRoleMenu, under its own procedure name.
		this.jdbcTemplate.batchUpdate("drop procedure if exists procedure_updateRoleMenu2;",sql,"call procedure_updateRoleMenu2();");
	}
	
	public synchronized void updateRoleRights(long roleID,long[] rightsIDArray){
		String sql1="drop procedure if exists procedure_updateRoleRights;";
				
		String sql2="";
		sql2+="create procedure procedure_updateRoleRights()";
		sql2+=" begin";
		sql2+=" set autocommit=0;";
		// Replaces the role's rights: old rows are deleted, then one row is inserted per rightsID
		// before the commit.
		sql2+=" delete from TRoleRights where roleID = "+roleID+";";
		for(int i=0;i<rightsIDArray.length;i++){
			sql2+=" insert into TRoleRights(roleID,rightsID) values("+roleID+","+rightsIDArray[i]+");";
		}
		sql2+="commit;";
		sql2+="end";
		
		String sql3="call procedure_updateRoleRights();";
		
		this.jdbcTemplate.batchUpdate(sql1,sql2,sql3);
	}
	
	//groups the rightsIDs of the query result by roleID
	public Map<Long,List<Long>> getRoleRightsIDListMap(String sql){
		// Rows (1,10),(2,20),(1,30) produce {1=[10,30], 2=[20]}; roles with no rows get no key,
		// and key order follows HashMap, not the query.
		Map<Long,List<Long>> roleRightsIDListMap=new HashMap<Long,List<Long>>();
		
		RowMapper<Map<String,Object>> getRoleRightsIDListMapRowMapper=new GetRoleRightsIDListMapRowMapper();
		
		List<Map<String,Object>> roleRightsList=this.jdbcTemplate.query(sql,getRoleRightsIDListMapRowMapper);
		
		List<Long> roleIDList=new ArrayList<Long>();
		
		// First pass collects each distinct roleID once, in first-seen order.
		for(Map<String,Object> map:roleRightsList){
			if(!roleIDList.contains(map.get("roleID"))){
				roleIDList.add((Long)map.get("roleID"));
			}
		}
		
		List<Long> rightsIDList;
		
		// Second pass scans all rows again for each roleID, so rightsIDs keep query order within a
		// role.
		for(Long roleID:roleIDList){
			rightsIDList=new ArrayList<Long>();
			
			for(Map<String,Object> map:roleRightsList){
				if(roleID.equals(map.get("roleID"))){
					rightsIDList.add((Long)map.get("rightsID"));
				}
			}
			
			roleRightsIDListMap.put(roleID,rightsIDList);
		}
		
		return roleRightsIDListMap;
	}
}
