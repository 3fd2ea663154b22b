/*
 * Declares the data operations the application's business layer offers. Most take a complete SQL
 * string from the caller and return an untyped list, one bean, a map or a row count. Others work
 * from a file ID, a File object, a mail address, or a skin name with a user ID.
 */
package com.valnoza.bointerface;

import com.valnoza.bean.File;
import com.valnoza.bean.Skin;

import java.util.List;
import java.util.Map;

public  interface UtilBOInterface {

	public void update(String sql);

	public List getRightsList(String sql); 

	public List getMenuList(String sql); 

	public List getSkinList(String sql); 

	public List getCountryList(String sql); 

	public List getProvinceList(String sql); 

	public List getCityList(String sql); 

	public List getFileList(String sql); 

	public Skin getSkin(String sql);

	public File getFile(long fileID);
	
	public  boolean checkMailAddress(String mailAddress);
	
	public  List getQueryList(String sql); //根据查询语句得到查询结果
	
	public  Map<String, String> getQueryMap(String sql); //根据查询语句得到查询结果
	
	public  long getRowCount(String sql);
	
	public  long getSaveFileID(File saveFile);	
	
	public  void updateUserSkin(String skinName, long userID);	
	
	public  void saveUserSkin(String skinName, long userID);	
	
	public  void deleteUserSkin(String skinName);	

}
