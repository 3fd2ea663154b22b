package com.valnoza.dao;

import com.valnoza.daointerface.DatabaseDAOInterface;

import java.sql.Types;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public final class MysqlDatabaseDAO implements DatabaseDAOInterface
{
	private JdbcTemplate jdbcTemplate = null;
	public JdbcTemplate getJdbcTemplate()
	{
		return jdbcTemplate;
	}
	public void setJdbcTemplate(JdbcTemplate jt)									//传入jdbc模板
	{
		this.jdbcTemplate=jt;
	}
	public void backup(String dbName,String backupPath)
	{
		String sql = "mysqldump -hlocalhost -uroot -pPASSWORD "+dbName+" > "+backupPath;
		sql = "@E:\\MyEclipse8.6\\program\\ServerManager\\mysql\\bin\\mysqldump "+
				" -quick "+
				"-uroot -pPASSWORD "+
				"-hlocalhost ValnozaSoft --lock-all-tables > "+backupPath;
				
		
		System.out.println("backupPath:"+backupPath);
		
		jdbcTemplate.update(sql);
	}
	public void revert(String dbName,String revertPath)
	{
		String sql = "restore database ValnozaSoft from disk = ?";
		Object[] params = {dbName,revertPath};
		int[] types = {Types.VARCHAR,Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
}
