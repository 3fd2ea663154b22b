/*
 * Holds one menu entry: ID, name, image, URL, tip text, parent ID and memo, each behind a plain
 * getter and setter.
 */
package com.valnoza.bean;

/**
 * 菜单
 */
public final class Menu {
	private long menuID = 0;
	private String menuName = "";
	private String menuImage = "";
	private String menuURL = "";
	private String menuQtip = "";
	/**
	 * The second long field besides menuID, and it defaults to 0 the same way. Because it is
	 * numeric, copyMap converts numeric form text into it, while non-numeric text leaves it at 0.
	 */
	private long menuParentID = 0;
	private String menuMemo = "";

	public long getMenuID() {
		return menuID;
	}

	public void setMenuID(long menuID) {
		this.menuID = menuID;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuImage() {
		return menuImage;
	}

	public void setMenuImage(String menuImage) {
		this.menuImage = menuImage;
	}

	public String getMenuURL() {
		return menuURL;
	}

	public void setMenuURL(String menuURL) {
		this.menuURL = menuURL;
	}

	public String getMenuQtip() {
		return menuQtip;
	}

	public void setMenuQtip(String menuQtip) {
		this.menuQtip = menuQtip;
	}

	public long getMenuParentID() {
		return menuParentID;
	}

	public void setMenuParentID(long menuParentID) {
		this.menuParentID = menuParentID;
	}

	public String getMenuMemo() {
		return menuMemo;
	}

	public void setMenuMemo(String menuMemo) {
		this.menuMemo = menuMemo;
	}
}
