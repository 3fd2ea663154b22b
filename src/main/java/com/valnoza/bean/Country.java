/*
 * Holds one country entry: numeric ID, code, parent code, name and memo, each with a plain getter
 * and setter. No field has an initializer, so the ID reads 0 and every string reads null until
 * set, unlike the beans here that default to empty strings.
 */
package com.valnoza.bean;

/**
 * 国家
 */
public final class Country {
	private long countryID;//国家ID
	private String countryNo;//国家编号
	private String countryParentNo;//父编号
	private String countryName;//国家名称
	private String countryMemo;//国家备注

	public long getCountryID() {
		return countryID;
	}

	public void setCountryID(long countryID) {
		this.countryID = countryID;
	}

	public String getCountryNo() {
		return countryNo;
	}

	public void setCountryNo(String countryNo) {
		this.countryNo = countryNo;
	}

	public String getCountryParentNo() {
		return countryParentNo;
	}

	public void setCountryParentNo(String countryParentNo) {
		this.countryParentNo = countryParentNo;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryMemo() {
		return countryMemo;
	}

	public void setCountryMemo(String countryMemo) {
		this.countryMemo = countryMemo;
	}
}
