/*
 * Maps each row to the string in one column chosen at construction. A SQL NULL in that column
 * gives null.
 */
package com.valnoza.common;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class GetListRowMapper implements RowMapper<String>  

{

	private String columnName = "";

	public GetListRowMapper(String column) {
		this.columnName = column;   
	}

	 

	public String mapRow(ResultSet rs, int rowNum) throws SQLException {

		return rs.getString(columnName);
	}



}
