/*
 * Holds the settings of one proxy server: type, server, port, user, password and memo as text plus
 * a long ID, each behind a plain getter and setter.
 */
package com.valnoza.bean;

/**
 * 代理服务器
 */
public final class Proxy {
	private long proxyID = 0;
	private String proxyType = "";
	private String proxyServer = "";
	/**
	 * Port is a String, so readers must parse it and handle the empty default, which
	 * Integer.parseInt rejects.
	 */
	private String proxyPort = "";
	private String proxyUser = "";
	/**
	 * Stored and returned exactly as set; the class applies no transformation.
	 */
	private String proxyPassword = "";
	private String proxyMemo = "";

	public long getProxyID() {
		return proxyID;
	}

	public void setProxyID(long proxyID) {
		this.proxyID = proxyID;
	}

	public String getProxyType() {
		return proxyType;
	}

	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyMemo() {
		return proxyMemo;
	}

	public void setProxyMemo(String proxyMemo) {
		this.proxyMemo = proxyMemo;
	}
}
