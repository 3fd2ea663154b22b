package com.valnoza.bointerface;

import com.valnoza.bean.Contact;

import java.util.List;

/** 联系人业务逻辑接口类 */
public interface ContactBOInterface {
	/** 保存联系人 */
	public void save(Contact contact);

	/** 保存用户联系人 */
	public void saveUserContact(String userNo, String contactNo, String contactFlag);

	/** 保存用户联系人 */
	public void saveUserContact(List<String> userNoList, String contactNo, String contactFlag);

	/** 保存联系人文件 */
	public void saveContactFile(String contactNo, long fileID);

	/** 删除联系人 */
	public void delete(String contactNo);

	/** 删除用户联系人 */
	public void deleteUserContact(String userNo);

	/** 删除用户联系人 */
	public void deleteUserContact(String userNo, String contactNo);

	/** 更新联系人 */
	public void update(Contact contact);

	/** 更新联系人标志 */
	public void updateContactFlag(String contactNo, String contactFlag);

	/** 更新联系人所属标志 */
	public void updateContactBelongFlag(String contactNo, String userNo, String contactBelongFlag);

	/** 更新用户联系人 */
	public void updateUserContact(String userNo, String contactNo);

	/** 更新用户联系人 */
	public void updateUserContact(String userNo, String contactNo, String contactFlag);

	/** 更新用户联系人 */
	public void updateUserContact(List<String> userNoList, String contactNo, String contactFlag);

	/** 获得联系人列表 */
	public List getContactList(String sql);

	/** 获得联系人 */
	public Contact getContact(String contactNo);

	/** 获得联系人标志 */
	public String getContactFlag(String contactNo);

	/** 获得联系人所属标志 */
	public String getContactBelongFlag(String contactNo, String userNo);

	/** 获得联系人数量 */
	public long getContactNumber();

	/** 获得联系人数量 */
	public long getContactNumber(String userNo, String contactFlag);

	/** 判断用户联系人 */
	public boolean checkUserContact(String userNo, String contactNo);

	/** 判断用户联系人 */
	public boolean checkUserContact(String userNo);

	/** 判断用户联系人文件 */
	public boolean checkUserContactFile(String userNo, long fileID);

	/** 判断联系人编号是否存在 */
	public boolean checkContactNo(String contactNo);
}
