/*
 * Records the state of one proxy: its own long id, the proxy's long id, and three string codes for
 * login, flag and connection state. All of these pass through the accessors unchecked.
 */
package com.valnoza.bean;

public final class ProxyState
{

	public long getProxyStateID()
	{
		return proxyStateID;
	}

	public void setProxyStateID(long proxyStateID)
	{
		this.proxyStateID = proxyStateID;
	}

	public long getProxyID()
	{
		return proxyID;
	}

	public void setProxyID(long proxyID)
	{
		this.proxyID = proxyID;
	}

	public String getProxyLoginState()
	{
		return proxyLoginState;
	}

	public void setProxyLoginState(String proxyLoginState)
	{
		this.proxyLoginState = proxyLoginState;
	}

	public String getProxyFlag()
	{
		return proxyFlag;
	}

	public void setProxyFlag(String proxyFlag)
	{
		this.proxyFlag = proxyFlag;
	}

	public String getProxyConnectionState()
	{
		return proxyConnectionState;
	}

	public void setProxyConnectionState(String proxyConnectionState)
	{
		this.proxyConnectionState = proxyConnectionState;
	}

	/**
	 * All three codes start at "0" and both ids at 0L, so a new instance reads as all-zero state
	 * until the setters run.
	 */
	public ProxyState()
	{
		proxyStateID = 0L;
		proxyID = 0L;
		proxyLoginState = "0";
		proxyFlag = "0";
		proxyConnectionState = "0";
	}

	private long proxyStateID;
	private long proxyID;
	private String proxyLoginState;
	private String proxyFlag;
	private String proxyConnectionState;
}
