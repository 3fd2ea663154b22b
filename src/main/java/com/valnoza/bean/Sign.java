/*
 * Holds one signature entry: a long ID with type, name, content and memo as text, each behind a
 * plain getter and setter.
 */
package com.valnoza.bean;

/**
 * 签名
 */
public final class Sign {
	private long signID = 0;
	private String signType = "";
	private String signName = "";
	/**
	 * Content is an unbounded String; nothing here limits or formats it, and it starts empty.
	 */
	private String signContent = "";
	private String signMemo = "";

	public long getSignID() {
		return signID;
	}

	public void setSignID(long signID) {
		this.signID = signID;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignName() {
		return signName;
	}

	public void setSignName(String signName) {
		this.signName = signName;
	}

	public String getSignContent() {
		return signContent;
	}

	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}

	public String getSignMemo() {
		return signMemo;
	}

	public void setSignMemo(String signMemo) {
		this.signMemo = signMemo;
	}
}
