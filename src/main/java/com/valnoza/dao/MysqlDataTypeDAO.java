/*
 * Deletes data types from TDataType and lists them through an injected Spring JdbcTemplate, which
 * must be set before any call. It also looks up a single data-dictionary parameter in TDataParam
 * by its value, using a result-set extractor. List queries are mapped row by row into DataType
 * beans.
 */
package com.valnoza.dao;

import com.valnoza.bean.DataParam;
import com.valnoza.bean.DataType;
import com.valnoza.daointerface.DataTypeDAOInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class MysqlDataTypeDAO implements DataTypeDAOInterface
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
	
	public void save(DataParam dataType)
	{
	}
	
	public void update(DataParam dataType)
	{
	}
	
	/**
	 * Deletes from TDataType only; rows in TDataParam that carry the same type number are left in
	 * place by this statement.
	 */
	public void delete(String dataTypeNo)			//删除通过编号
	{
		String sql = "delete from TDataType where dataTypeNo = ?";
		Object[] params = {dataTypeNo};
		int[] types={Types.VARCHAR};
		jdbcTemplate.update(sql,params,types);
	}
	
	
	
	/**
	 * Yields a fresh DataParam rather than null when no row has the value; when rows match, only
	 * the first is copied.
	 */
	public DataParam getDataParam(String dataParamValue)									//获取数据字典
	{
		String sql="select * from TDataParam where dataParamValue = ?";
		Object[] params={dataParamValue};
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
	 * Runs the caller's SQL unchanged; each row must carry dataTypeID, dataTypeNo, dataTypeName
	 * and dataTypeMemo, or the mapping throws.
	 */
	public List<DataType> getDataTypeList(String sql)								//数据类型列表
	{
		RowMapper<DataType> rowMapper = new GetDataTypeListRowMapper();
		// Returns an empty list, not null, when the query matches no rows.
		List<DataType> dataTypeList = jdbcTemplate.query(sql,rowMapper);
		return dataTypeList;
	}
	private class GetDataTypeListRowMapper implements RowMapper<DataType>			//数据类型的数据库映射回调类
	{
		public DataType mapRow(ResultSet rs,int rowNum) throws SQLException
		{
			DataType dataType = new DataType();
			dataType.setDataTypeID(rs.getLong("dataTypeID"));
			dataType.setDataTypeNo(rs.getString("dataTypeNo"));
			dataType.setDataTypeName(rs.getString("dataTypeName"));
			dataType.setDataTypeMemo(rs.getString("dataTypeMemo"));
			return dataType;
		}
	}
}
