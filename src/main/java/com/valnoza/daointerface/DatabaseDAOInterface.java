package com.valnoza.daointerface;

/**
 * 数据库接口层
 */
public interface DatabaseDAOInterface
{
   /**
    * 数据备份
    * @param path 路径
    * @param name 备份名称
    */
   public void backup(String path, String name);
   
   /**
    * 数据恢复
    * @param path 路径
    * @param name 恢复名称
    */
   public void revert(String path, String name);
}
