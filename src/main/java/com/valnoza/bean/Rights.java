/*
 * Holds one rights entry, a long id plus number, name and memo strings, moved only through getters
 * and setters.
 */
package com.valnoza.bean;

public final class Rights
{

	public long getRightsID()
	{
		return rightsID;
	}

	public void setRightsID(long rightsID)
	{
		this.rightsID = rightsID;
	}

	public String getRightsNo()
	{
		return rightsNo;
	}

	public void setRightsNo(String rightsNo)
	{
		this.rightsNo = rightsNo;
	}

	public String getRightsName()
	{
		return rightsName;
	}

	public void setRightsName(String rightsName)
	{
		this.rightsName = rightsName;
	}

	public String getRightsMemo()
	{
		return rightsMemo;
	}

	public void setRightsMemo(String rightsMemo)
	{
		this.rightsMemo = rightsMemo;
	}

	/**
	 * The strings start as "" rather than null, so callers can concatenate or compare them before
	 * any setter runs without a null check.
	 */
	public Rights()
	{
		rightsID = 0L;
		rightsNo = "";
		rightsName = "";
		rightsMemo = "";
	}

	private long rightsID;
	private String rightsNo;
	private String rightsName;
	private String rightsMemo;
}
