/*
 * Reads one long from a named column of the first row. It uses next, so a forward-only result set
 * works. No rows and a SQL NULL value both give 0.
 */
package com.valnoza.common;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class GetLongResultSetExtractor implements ResultSetExtractor<Long>{

	private String columnName = "";

	public GetLongResultSetExtractor(String column) {
		this.columnName = column;   
	}	 

	public   Long extractData(ResultSet rs) throws SQLException,DataAccessException   {

		if (rs.next()) {
			return rs.getLong(columnName);
		}
		else{
			return 0L;        
		}
	}         
}
