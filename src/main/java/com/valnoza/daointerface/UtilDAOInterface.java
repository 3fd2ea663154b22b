package com.valnoza.daointerface;

import com.valnoza.bean.File;
import com.valnoza.bean.Skin;

import java.util.List;
import java.util.Map;

/**
 * 实用接口层
 */
public interface UtilDAOInterface
{
   /**
    * 保存用户皮肤
    * @param userNo 用户编号
    * @param skinId 皮肤ID值
    */
   public void saveUserSkin(String userNo, long skinId);
   
   /**
    * 获取保存文件ID值
    * @param file 文件
    * @return 保存文件ID值
    */
   public long getSaveFileID(File file);
   
   /**
    * 删除用户皮肤
    * @param userNo 用户编号
    */
   public void deleteUserSkin(String userNo);
   
   /**
    * 更新用户皮肤
    * @param userNo 用户编号
    * @param skinId 皮肤ID值
    */
   public void updateUserSkin(String userNo, long skinId);
   
   /**
    * 自定义更新操作
    * @param sql SQL语句
    */
   public void update(String sql);
   
   /**
    * 获取权限列表
    * @param sql SQL语句
    * @return 权限列表
    */
   public List getRightsList(String sql);
   
   /**
    * 获取菜单列表
    * @param sql SQL语句
    * @return 菜单列表
    */
   public List getMenuList(String sql);
   
   /**
    * 获取皮肤列表
    * @param sql SQL语句
    * @return 皮肤列表
    */
   public List getSkinList(String sql);
   
   /**
    * 获取国家名称列表
    * @param sql SQL语句
    * @return 国家名称列表
    */
   public List getCountryList(String sql);
   
   /**
    * 获取省份名称列表
    * @param sql SQL语句
    * @return 省份名称列表
    */
   public List getProvinceList(String sql);
   
   /**
    * 获取城市名称列表
    * @param sql SQL语句
    * @return 城市名称列表
    */
   public List getCityList(String sql);
   
   /**
    * 获取文件列表
    * @param sql SQL语句
    * @return 文件列表
    */
   public List getFileList(String sql);
   
   /**
    * 自定义查询列表
    * @param sql SQL语句
    * @return 自定义查询列表
    */
   public List getQueryList(String sql);
   
   /**
    * 自定义查询Map
    * @param sql SQL语句
    * @return 自定义查询Map
    */
   public Map getQueryMap(String sql);
   
   /**
    * 获取皮肤
    * @param sql SQL语句
    * @return 皮肤
    */
   public Skin getSkin(String sql);
   
   /**
    * 获取文件
    * @param id 文件ID值
    * @return 文件
    */
   public File getFile(long id);
   
   /**
    * 获取行数
    * @param sql SQL语句
    * @return 行数
    */
   public long getRowCount(String sql);
   
   /**
    * 邮件地址验证
    * @param mailAddress 邮件地址
    * @return 是否有效
    */
   public boolean checkMailAddress(String mailAddress);
}
