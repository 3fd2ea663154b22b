/*
 * Backs up and restores a MySQL database by running the mysqldump and mysql command-line clients
 * as child processes, connecting to the local server as root. backup writes the dump to backupPath
 * with all tables locked, and revert feeds the file at revertPath to mysql as its input.
 */
package com.valnoza.dao;

import com.valnoza.daointerface.DatabaseDAOInterface;

import java.io.File;
import java.io.IOException;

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
		ProcessBuilder mysqldump = new ProcessBuilder("mysqldump", "--quick", "-uroot", "-pPASSWORD", "-hlocalhost", dbName, "--lock-all-tables");
		
		System.out.println("backupPath:"+backupPath);
		
		execute(mysqldump.redirectOutput(new File(backupPath)));
	}
	public void revert(String dbName,String revertPath)
	{
		execute(new ProcessBuilder("mysql", "-uroot", "-pPASSWORD", "-hlocalhost", dbName).redirectInput(new File(revertPath)));
	}
	// 运行mysql客户端命令，失败时抛出异常
	private void execute(ProcessBuilder command)
	{
		// Tool errors print to this process's stderr. waitFor blocks until the tool exits, and a
		// nonzero status, a failed start or an interrupt becomes an IllegalStateException.
		try {
			if (command.redirectError(ProcessBuilder.Redirect.INHERIT).start().waitFor() != 0)
				throw new IllegalStateException("Failed: " + command.command().get(0));
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("Failed to start " + command.command().get(0), e);
		}
	}
}
