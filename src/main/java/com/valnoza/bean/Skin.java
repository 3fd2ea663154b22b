/*
 * Pairs a skin's long ID with a name and a file name, each behind a getter and setter; the text
 * fields start empty rather than null.
 */
package com.valnoza.bean;

/**
 * 皮肤
 */
public final class Skin {
	private long skinID = 0;
	private String skinName = "";
	private String skinFileName = "";

	public long getSkinID() {
		return skinID;
	}

	public void setSkinID(long skinID) {
		this.skinID = skinID;
	}

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String skinName) {
		this.skinName = skinName;
	}

	public String getSkinFileName() {
		return skinFileName;
	}

	public void setSkinFileName(String skinFileName) {
		this.skinFileName = skinFileName;
	}
}
