/*
 * Holds a data type entry: a long ID plus a number, name and memo as text, each behind a plain
 * getter and setter.
 */
package com.valnoza.bean;

/**
 * 数据类型
 */
public final class DataType {
	/**
	 * Starts at 0, and the text fields start empty, so getters never return null unless a setter
	 * stored null.
	 */
	private long dataTypeID = 0;
	private String dataTypeNo = "";
	private String dataTypeName = "";
	private String dataTypeMemo = "";

	public long getDataTypeID() {
		return dataTypeID;
	}

	public void setDataTypeID(long dataTypeID) {
		this.dataTypeID = dataTypeID;
	}

	public String getDataTypeNo() {
		return dataTypeNo;
	}

	public void setDataTypeNo(String dataTypeNo) {
		this.dataTypeNo = dataTypeNo;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}

	public String getDataTypeMemo() {
		return dataTypeMemo;
	}

	public void setDataTypeMemo(String dataTypeMemo) {
		this.dataTypeMemo = dataTypeMemo;
	}
}
