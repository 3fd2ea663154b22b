/*
 * Holds one category node: its ID, its parent's ID and its name. ArtComparator sorts these by
 * parent ID.
 */
package com.valnoza.bean;

public final class ArtSort {
	private long artSortID;
	private long artSortParentID;
	/**
	 * Unlike the other beans, these fields have no initializer, so the name is null and both IDs
	 * are 0 until set.
	 */
	private String artSortName;

	public long getArtSortID() {
		return artSortID;
	}
	public void setArtSortID(long artSortID) {
		this.artSortID = artSortID;
	}
	public long getArtSortParentID() {
		return artSortParentID;
	}
	public void setArtSortParentID(long artSortParentID) {
		this.artSortParentID = artSortParentID;
	}
	public String getArtSortName() {
		return artSortName;
	}
	public void setArtSortName(String artSortName) {
		this.artSortName = artSortName;
	}

}
