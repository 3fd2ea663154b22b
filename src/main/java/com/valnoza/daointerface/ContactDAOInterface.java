package com.valnoza.daointerface;

import com.valnoza.bean.Contact;

import java.util.List;

/**
 * 联系人管理接口层
 */
public interface ContactDAOInterface
{
   /**
    * 保存联系人
    * @param contact 联系人
    */
   public void save(Contact contact);
   
   /**
    * 保存用户联系人
    * @param userNo 用户编号
    * @param contactNo 联系人编号
    * @param flag      联系人存在标识
    */
   public void saveUserContact(String userNo, String contactNo, String flag);
   
   /**
    * 保存用户联系人
    * @param userNo 用户编号
    * @param contactNo 联系人编号
    * @param flag      联系人存在标识
    */
   public void saveUserContact(List<String> userNo, String contactNo, String flag);
   
   /**
    * 保存联系人文件
    * @param contactNo 联系人编号
    * @param fileId    文件ID值
    */
   public void saveContactFile(String contactNo, long fileId);
   
   /**
    * 删除联系人
    * @param contactNo 联系人编号
    */
   public void delete(String contactNo);
   
   /**
    * 删除用户联系人
    * @param userNo 用户编号
    */
   public void deleteUserContact(String userNo);
   
   /**
    * 删除用户联系人
    * @param userNo 用户编号
    * @param contactNo 联系人编号
    */
   public void deleteUserContact(String userNo, String contactNo);
   
   /**
    * 更新联系人
    * @param contact 联系人专用类
    */
   public void update(Contact contact);
   
   /**
    * 更新联系人存在标识
    * @param contactNo 联系人编号
    * @param flag      存在标识
    */
   public void updateContactFlag(String contactNo, String flag);
   
   /**
    * 更新联系人所属标识
    * @param contactNo  联系人编号
    * @param userNo     用户编号
    * @param belongFlag 所属标识
    */
   public void updateContactBelongFlag(String contactNo, String userNo, String belongFlag);
   
   /**
    *  更新用户联系人
    * @param userNo 用户编号
    * @param contactNo 联系人编号
    */
   public void updateUserContact(String userNo, String contactNo);
   
   /**
    * 更新用户联系人
    * @param userNo 用户编号
    * @param contactNo 联系人编号
    * @param flag      联系人存在标识
    */
   public void updateUserContact(String userNo, String contactNo, String flag);
   
   /**
    * 更新用户联系人
    * @param userNo 用户编号
    * @param contactNo 联系人编号
    * @param flag      联系人存在标识
    */
   public void updateUserContact(List<String> userNo, String contactNo, String flag);

   /**
    *  获取联系人列表
    * @param condition 查询条件
    * @return 联系人列表
    */
   public List getContactList(String condition);
   
   /**
    * 获取联系人
    * @param contactNo 联系人编号
    * @return 联系人专用类
    */
   public Contact getContact(String contactNo);
   
   /**
    *  获取联系人存在标识
    * @param contactNo 联系人编号
    * @return 联系人存在标识
    */
   public String getContactFlag(String contactNo);
   
   /**
    * 获取联系人所属标识
    * @param contactNo  联系人编号
    * @param userNo     用户编号
    * @return 联系人所属标识
    */
   public String getContactBelongFlag(String contactNo, String userNo);
   
   /**
    * 获取联系人数量
    * @return 联系人数量
    */
   public long getContactNumber();
   
   /**
    * 获取联系人数量
    * @param userNo 用户编号
    * @param flag   管理边界
    * @return 联系人数量
    */
   public long getContactNumber(String userNo, String flag);
   
   /**
    * 验证用户联系人
    * @param userNo 用户编号
    * @param contactNo 联系人编号
    * @return 是否存在
    */
   public boolean checkUserContact(String userNo, String contactNo);
   
   /**
    * 验证用户联系人
    * @param userNo 用户编号
    * @return boolean
    */
   public boolean checkUserContact(String userNo);
   
   /**
    * 验证用户联系人文件
    * @param userNo 用户编号
    * @param fileID 文件编号
    * @return 文件是否属于用户的联系人
    */
   public boolean checkUserContactFile(String userNo, long fileID);
   
   /**
    * 验证联系人编号
    * @param contactNo 联系人编号
    * @return 是否存在
    */
   public boolean checkContactNo(String contactNo);
}
