/*
 * Reads one string from a named column of the first row. No rows gives an empty string, while a
 * SQL NULL value gives null. rs.first needs a scrollable result set.
 */
package com.valnoza.common;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class GetStringResultSetExtractor implements ResultSetExtractor<String>{

	private String columnName = "";

	public GetStringResultSetExtractor(String column) {
		this.columnName = column;   
	}	


	public   String extractData(ResultSet rs) throws SQLException,DataAccessException   {

		if (rs.first()) {
			return rs.getString(columnName);
		}
		else{
			return "";        
		}
	}         
}
