/*
 * Groups lookup and write helpers for menus, skins, rights, places, files and raw queries, each
 * forwarding to a MysqlUtilDAO field with its arguments unchanged. The field is typed to that
 * concrete MySQL class rather than an interface, so only that implementation (or a subclass) can
 * be injected. It starts null, so setUtilDAO must be called before any other method.
 */
package com.valnoza.bo;

import com.valnoza.bean.City;
import com.valnoza.bean.Country;
import com.valnoza.bean.File;
import com.valnoza.bean.Menu;
import com.valnoza.bean.Province;
import com.valnoza.bean.Rights;
import com.valnoza.bean.Skin;
import com.valnoza.bointerface.UtilBOInterface;
import com.valnoza.dao.MysqlUtilDAO;

import java.util.List;
import java.util.Map;

/** 业务类 */
public class UtilBO implements UtilBOInterface {
	/** 持久类 */
	private MysqlUtilDAO utilDAO = null;

	/**
	 * Reads the same utilDAO field as the methods that write this.utilDAO; the two forms are
	 * equivalent.
	 */
	public List<Menu> getMenuList(String sql) {
		return utilDAO.getMenuList(sql);
	}

	public MysqlUtilDAO getUtilDAO() {
		return utilDAO;
	}

	public void setUtilDAO(MysqlUtilDAO utilDAO) {
		this.utilDAO = utilDAO;
	}

	public Skin getSkin(String sql) {
		return this.utilDAO.getSkin(sql);
	}

	public List<Skin> getSkinList(String sql) {
		return this.utilDAO.getSkinList(sql);
	}

	public long getRowCount(String sql) {
		return this.utilDAO.getRowCount(sql);
	}

	public List<Rights> getRightsList(String sql) {
		return this.utilDAO.getRightsList(sql);
	}

	public void saveUserSkin(String userNo, long skinID) {
		this.utilDAO.saveUserSkin(userNo, skinID);
	}

	public void updateUserSkin(String userNo, long skinID) {
		this.utilDAO.updateUserSkin(userNo, skinID);
	}

	public void deleteUserSkin(String userNo) {
		this.utilDAO.deleteUserSkin(userNo);
	}

	public List<City> getCityList(String sql) {
		return this.utilDAO.getCityList(sql);
	}

	public List<Country> getCountryList(String sql) {
		return this.utilDAO.getCountryList(sql);
	}

	public List<Province> getProvinceList(String sql) {
		return this.utilDAO.getProvinceList(sql);
	}

	/**
	 * Returns rows as string-keyed string maps, so ad hoc queries need no bean class; getQueryMap
	 * below gives a single such map.
	 */
	public List<Map<String, String>> getQueryList(String sql) {
		return this.utilDAO.getQueryList(sql);
	}

	public Map<String, String> getQueryMap(String sql) {
		return this.utilDAO.getQueryMap(sql);
	}

	public boolean checkMailAddress(String mailAddress) {
		return this.utilDAO.checkMailAddress(mailAddress);
	}

	/**
	 * Runs a whole caller-built statement and returns nothing, so callers get no affected-row
	 * count.
	 */
	public void update(String sql) {
		this.utilDAO.update(sql);
	}

	public List<File> getFileList(String sql) {
		return this.utilDAO.getFileList(sql);
	}

	public File getFile(long fileID) {
		return this.utilDAO.getFile(fileID);
	}

	public long getSaveFileID(File file) {
		return this.utilDAO.getSaveFileID(file);
	}
}
