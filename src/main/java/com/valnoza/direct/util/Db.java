/*
 * Hands out JDBC connections from the container's JNDI data source jdbc/StudyDB. The lookup runs
 * on first use and its result is cached in a static field. Because getConnection is synchronized,
 * only one thread runs the lookup at a time. On any failure it logs, returns null and clears the
 * cached source, so the next call looks it up again.
 */
package com.valnoza.direct.util;

import java.sql.Connection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class Db {
	private static Logger log=Logger.getLogger(Db.class);
	private static DataSource ds;
	
	public synchronized static Connection getConnection(){
		Connection conn=null;
		try{
			if(ds==null) init();
			conn=ds.getConnection();
		}catch(Exception ex){
			log.error("Db.getConnection(), ",ex);
			ds=null;
		}
		return conn;
	}	
	
	private static void init() {
		Context initCxt=null;
		try{
			initCxt=(Context)new InitialContext().lookup("java:comp/env");
			ds=(DataSource)initCxt.lookup("jdbc/StudyDB");   
		}catch(NamingException ex){
			log.error("Db.init(), ",ex);
			ds=null;
		}finally{
			// Only the naming context is closed here; the DataSource obtained from it stays in ds.
			try{ if(initCxt!=null) initCxt.close(); }catch(Exception ex){ ex.printStackTrace(); }
		}
	}

}
