/*
 * Answers whether a query returned any row by trying to move to the first one. rs.first needs a
 * scrollable result set, not a forward-only one.
 */
package com.valnoza.common;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class CheckResultSetExtractor implements ResultSetExtractor<Boolean>{	 

	public   Boolean extractData(ResultSet rs) throws SQLException,DataAccessException   {

		if (rs.first()) {
			return true;
		}
		else{
			return false;        
		}
	}         

}
