/*
 * Stores data-dictionary parameters in the TDataParam table through an injected Spring
 * JdbcTemplate, which setJdbcTemplate must supply before any other call. Insert and update build
 * their statements in PreparedStatementCreator callbacks that the template executes and closes.
 * Reads bind typed parameters and hand the result set to an extractor or row mapper, which copies
 * its columns into DataParam beans. dataParamValue is the row key for delete, update and single
 * lookup, while dataTypeNo plus dataParamName is the key for the existence check and the value
 * lookup.
 */
package com.valnoza.dao;

import com.valnoza.bean.DataParam;
import com.valnoza.common.CheckResultSetExtractor;
import com.valnoza.common.GetStringResultSetExtractor;
import com.valnoza.daointerface.DataParamDAOInterface;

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

public class MysqlDataParamDAO implements DataParamDAOInterface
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
	
	/**
	 * Removes every row whose dataParamValue matches, whatever its dataTypeNo, so an equal value
	 * under two types deletes both rows.
	 */
	public void delete(String dataParamValue)			//删除通过编号
	{
		String sql = "delete from TDataParam where dataParamValue = ?";
		Object[] params={dataParamValue};
		int[] types={Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	
	
	public void save(DataParam dp)													//保存数据字典
	{
		PreparedStatementCreator pSC = new SavePreparedStatementCreator(dp);
		jdbcTemplate.update(pSC);
	}
	/**
	 * Holds the bean until Spring calls createPreparedStatement with a connection it manages.
	 * dataParamID is left out of the column list, so its value comes from the table itself.
	 */
	private class SavePreparedStatementCreator implements PreparedStatementCreator //保存数据字典的回调类
	{
		private DataParam dataParam=null;
		public SavePreparedStatementCreator(DataParam dp)
		{			
			dataParam=dp;
		}
		public PreparedStatement createPreparedStatement(Connection con) throws SQLException 	
		{
			String sql="insert into TDataParam(dataTypeNo,dataParamName,dataParamValue,dataParamMemo) values(?,?,?,?)";
			PreparedStatement ps=con.prepareStatement(sql);
			
			ps.setString(1,dataParam.getDataTypeNo());
			ps.setString(2,dataParam.getDataParamName());
			ps.setString(3,dataParam.getDataParamValue());
			ps.setString(4,dataParam.getDataParamMemo());
			
			return ps;
		}	
	}
	
	
	/**
	 * Rows are matched by dataParamValue, so only the name and memo change. A bean whose value
	 * matches no row updates nothing and raises no error.
	 */
	public void update(DataParam dp)				//修改数据字典
	{
		PreparedStatementCreator pSC=new UpdatePreparedStatementCreator(dp);
		jdbcTemplate.update(pSC);
	}
	private class UpdatePreparedStatementCreator implements PreparedStatementCreator		//修改参数数据字典的回调类
	{
		private DataParam dataParam=null;
		public UpdatePreparedStatementCreator(DataParam dp)
		{
			dataParam=dp;
		}
		public PreparedStatement createPreparedStatement(Connection con) throws SQLException 
		{
			String sql="update TDataParam set dataParamName = ?,dataParamMemo = ? where dataParamValue = ?";
			PreparedStatement ps=con.prepareStatement(sql);
			
			ps.setString(1,dataParam.getDataParamName());
			ps.setString(2,dataParam.getDataParamMemo());
			// The value binds last because its placeholder sits in the WHERE clause, after the two
			// SET values.
			ps.setString(3,dataParam.getDataParamValue());
			
			return ps;
		}
	}
	
	
	
	
	
	/**
	 * Never returns null: when no row matches, the extractor still hands back a new DataParam with
	 * unset fields, so callers cannot test the result against null.
	 */
	public DataParam getDataParam(String dpvalue)									//获取数据字典
	{
		String sql="select * from TDataParam where dataParamValue = ?";
		Object[] params={dpvalue};
		int[] types={Types.VARCHAR};
		ResultSetExtractor<DataParam> rse = new GetDataParamResultSetExtractor();
		DataParam dataParam = jdbcTemplate.query(sql,params,types,rse);
		return dataParam;
	}
	private class GetDataParamResultSetExtractor implements ResultSetExtractor<DataParam> 
	{
		public DataParam extractData(ResultSet rs) throws SQLException ,DataAccessException
		{
			DataParam dataParam = new DataParam();
			// Only the first row is copied; any further rows sharing the value are ignored.
			if(rs.next())
			{
				dataParam.setDataParamID(rs.getLong("dataParamID"));
				dataParam.setDataTypeNo(rs.getString("dataTypeNo"));
				dataParam.setDataParamValue(rs.getString("dataParamValue"));
				dataParam.setDataParamName(rs.getString("dataParamName"));
				dataParam.setDataParamMemo(rs.getString("dataParamMemo"));
			}
			return dataParam;
		}		
	}
	
	
	/**
	 * The caller's SQL runs unchanged and must return the five columns the mapper reads by name;
	 * otherwise getLong or getString throws, and Spring rethrows that as a DataAccessException. No
	 * rows gives an empty list.
	 */
	public List<DataParam> getDataParamList(String sql)								//数据字典列表
	{
		RowMapper<DataParam> rowMapper = new GetDataParamListRowMapper();
		List<DataParam> dataParamList = jdbcTemplate.query(sql,rowMapper);
		return dataParamList;
	}
	private class GetDataParamListRowMapper implements RowMapper<DataParam>			//数据字典的数据库映射回调类
	{
		public DataParam mapRow(ResultSet rs,int rowNum) throws SQLException
		{
			DataParam dataParam = new DataParam();
			dataParam.setDataParamID(rs.getLong("dataParamID"));
			dataParam.setDataTypeNo(rs.getString("dataTypeNo"));
			dataParam.setDataParamValue(rs.getString("dataParamValue"));
			dataParam.setDataParamName(rs.getString("dataParamName"));
			dataParam.setDataParamMemo(rs.getString("dataParamMemo"));
			return dataParam;
		}
	}
	
	
	
	
	public boolean checkDataParamName(String dataTypeNo,String dataParamName)		//根据数据字典数据类型和名称判断是否存在
	{
		String sql="select * from TDataParam where dataTypeNo = ? and dataParamName = ?";
		Object[] params={dataTypeNo,dataParamName};
		int[] types={Types.VARCHAR,Types.VARCHAR};
		ResultSetExtractor<Boolean> rse=new CheckResultSetExtractor();
		// The shared extractor reduces the matching rows to a Boolean, which is unboxed here for
		// the interface's primitive result.
		Boolean bol=jdbcTemplate.query(sql,params,types,rse);		//返回布尔型
		return bol.booleanValue();
	}
	
	
	public String getMaxDataParamValue(String dataTypeNo)							//根据数据类型获取最大参数值
	{
		// max on a string column compares text, not numbers: with "9" and "10" it returns "9",
		// while fixed-width values such as "09" and "10" order as expected.
		String sql = "select max(dataParamValue) as dataParamValue from TDataParam where dataTypeNo = ?";
		Object[] params={dataTypeNo};
		int[] types={Types.VARCHAR};
		ResultSetExtractor<String> rse = new DataParamValueResultSetExtractor();
		String value = this.jdbcTemplate.query(sql,params,types,rse);
		return value;
	}
	private class DataParamValueResultSetExtractor implements ResultSetExtractor<String> 
	{
		public String extractData(ResultSet rs) throws SQLException , DataAccessException
		{
			String id = "";
			// The aggregate always returns one row, holding NULL when the type has no parameters;
			// the null test turns that into "" for the caller.
			if(rs.next() && rs.getString("dataParamValue")!=null)
			{
				id = rs.getString("dataParamValue");
			}
			return id;
		}		
	}
	
	
	
	public String getDataParamValue(String dataTypeNo,String dataParamName)				//根据数据字典类型和名称获取参数值
	{
		String sql="select dataParamValue from TDataParam where dataTypeNo = ? and dataParamName = ?";
		Object[] params={dataTypeNo,dataParamName};
		int[] types={Types.VARCHAR,Types.VARCHAR};
		// Passes the name of the only selected column to the shared string extractor.
		ResultSetExtractor<String> rse=new GetStringResultSetExtractor("dataParamValue");
		String value=jdbcTemplate.query(sql,params,types,rse);
		return value;
	}
	
	
	
}
