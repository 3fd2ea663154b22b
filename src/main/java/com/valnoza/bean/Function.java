/*
 * Describes one entry that serves at once as a function, menu item and help topic: an ID, a code,
 * a parent code for nesting, a display name, a target link, a help link, an image and a memo, each
 * with a getter and setter. autoID is held as text rather than as a long like the IDs of the other
 * beans here.
 */
package com.valnoza.bean;

/**
 * 功能表/菜单表/帮助表
 */
public final class Function {
	private String autoID = "";// 功能ID编号
	private String functionNo = "";// 功能编号
	/**
	 * Refers to another entry's functionNo; a parent code that matches no entry goes undetected
	 * here, so building a tree is left to callers.
	 */
	private String functionParentNo = "";// 父编号
	private String functionName = "";// 功能名称
	/**
	 * Stored as given; no URL parsing or encoding happens here.
	 */
	private String functionURL = "";// 功能链接
	private String functionHelpURL = "";// 功能帮助链接
	private String functionImage = "";// 功能图片
	private String functionMemo = "";// 备注

	public String getAutoID() {
		return autoID;
	}

	public void setAutoID(String autoID) {
		this.autoID = autoID;
	}

	public String getFunctionImage() {
		return functionImage;
	}

	public void setFunctionImage(String functionImage) {
		this.functionImage = functionImage;
	}

	public String getFunctionMemo() {
		return functionMemo;
	}

	public void setFunctionMemo(String functionMemo) {
		this.functionMemo = functionMemo;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionNo() {
		return functionNo;
	}

	public void setFunctionNo(String functionNo) {
		this.functionNo = functionNo;
	}

	public String getFunctionParentNo() {
		return functionParentNo;
	}

	public void setFunctionParentNo(String functionParentNo) {
		this.functionParentNo = functionParentNo;
	}

	public String getFunctionURL() {
		return functionURL;
	}

	public void setFunctionURL(String functionURL) {
		this.functionURL = functionURL;
	}

	public String getFunctionHelpURL() {
		return functionHelpURL;
	}

	public void setFunctionHelpURL(String functionHelpURL) {
		this.functionHelpURL = functionHelpURL;
	}
}
