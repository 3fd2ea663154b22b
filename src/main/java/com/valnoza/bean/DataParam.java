/*
 * One named parameter value filed under a data type code, with a numeric ID and memo, each read
 * and written through a plain getter and setter. Strings start empty and the ID at 0, and setters
 * store values unchecked.
 */
package com.valnoza.bean;

/**
 * 数据参数
 */
public final class DataParam {
	private long dataParamID = 0;// 数据参数编号
	/**
	 * Many parameters may carry the same type code; nothing here enforces unique type and value
	 * pairs.
	 */
	private String dataTypeNo = "";// 数据参数类型
	private String dataParamValue = "";// 数据参数值
	private String dataParamName = "";// 数据参数名称
	private String dataParamMemo = "";// 备注

	public long getDataParamID() {
		return dataParamID;
	}

	public void setDataParamID(long dataParamID) {
		this.dataParamID = dataParamID;
	}

	public String getDataTypeNo() {
		return dataTypeNo;
	}

	public void setDataTypeNo(String dataTypeNo) {
		this.dataTypeNo = dataTypeNo;
	}

	public String getDataParamValue() {
		return dataParamValue;
	}

	public void setDataParamValue(String dataParamValue) {
		this.dataParamValue = dataParamValue;
	}

	public String getDataParamName() {
		return dataParamName;
	}

	public void setDataParamName(String dataParamName) {
		this.dataParamName = dataParamName;
	}

	public String getDataParamMemo() {
		return dataParamMemo;
	}

	public void setDataParamMemo(String dataParamMemo) {
		this.dataParamMemo = dataParamMemo;
	}
}
