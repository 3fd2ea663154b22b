/*
 * Holds one city record whose parent link is cityParentNo, a parent number held as a string rather
 * than a numeric ID.
 */
package com.valnoza.bean;

public final class City {
	/**
	 * These fields have no initializers, so the strings start null rather than empty as in the
	 * other beans, and callers must null-check them before use.
	 */
	private long cityID;
	private String cityNo;
	private String cityParentNo;
	private String cityName;
	private String cityMemo;
	
	public long getCityID() {
		return cityID;
	}
	public void setCityID(long cityID) {
		this.cityID = cityID;
	}
	public String getCityNo() {
		return cityNo;
	}
	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}
	public String getCityParentNo() {
		return cityParentNo;
	}
	public void setCityParentNo(String cityParentNo) {
		this.cityParentNo = cityParentNo;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityMemo() {
		return cityMemo;
	}
	public void setCityMemo(String cityMemo) {
		this.cityMemo = cityMemo;
	}
	
}
