/*
 * Wraps a base SQL query for paging: the constructor runs a row count at once through the utilBO
 * bean, and getNewSql appends ordering and a MySQL-style offset,count limit.
 */
package com.valnoza.util;

import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.common.Spring;

/**
 * SQL分页工具类
 *
 */
public final class PageTool{

	private UtilBOInterface utilBO = (UtilBOInterface) Spring.get("utilBO");// 工具类BO
	private int start = 0;
	private int limit = 0;
	private String property = "";
	private String direction = "";
	private String sql = "";
	private long rowCount = 0;

	/** 创建新实例 */
	public PageTool(int start, int limit, String property, String direction, String sql){
		this.start = start;
		this.limit = limit;
		this.property = property;
		this.direction = direction;
		this.sql = sql;
		this.rowCount = utilBO.getRowCount(sql);
	}

	/**
	 * 返回总记录数
	 * @return 总记录数
	 */
	public long getRowCount(){
		return rowCount;
	}

	/**
	 * 返回新的SQL
	 * @return 带排序和分页的SQL
	 */
	public String getNewSql(){
		// With start 20, limit 10, property "id" and direction "desc", this gives "... order by id
		// desc limit 20,10".
		String newSql = sql + " order by " + property + " " + direction + " limit " + start + "," + limit;
		return newSql;
	}

}
