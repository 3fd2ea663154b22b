/*
 * Stores one region entry: a long id, a number, a parent number, a name and a memo. No constructor
 * is declared, so the four String fields start as null and the id as 0. This differs from the
 * other beans here, which seed their strings with empty text.
 */
package com.valnoza.bean;

public final class Province
{

	public long getProvinceID()
	{
		return provinceID;
	}

	public void setProvinceID(long provinceID)
	{
		this.provinceID = provinceID;
	}

	public String getProvinceNo()
	{
		return provinceNo;
	}

	public void setProvinceNo(String provinceNo)
	{
		this.provinceNo = provinceNo;
	}

	/**
	 * The parent number is a string kept separately from provinceNo. Nothing here checks that it
	 * matches any other entry's number.
	 */
	public String getProvinceParentNo()
	{
		return provinceParentNo;
	}

	public void setProvinceParentNo(String provinceParentNo)
	{
		this.provinceParentNo = provinceParentNo;
	}

	public String getProvinceName()
	{
		return provinceName;
	}

	public void setProvinceName(String provinceName)
	{
		this.provinceName = provinceName;
	}

	public String getProvinceMemo()
	{
		return provinceMemo;
	}

	public void setProvinceMemo(String provinceMemo)
	{
		this.provinceMemo = provinceMemo;
	}

	private long provinceID;
	private String provinceNo;
	private String provinceParentNo;
	private String provinceName;
	private String provinceMemo;
}
