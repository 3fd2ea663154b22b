package com.valnoza.daointerface;

import com.valnoza.bean.Tip;

/**
 * 提示接口层
 */
public interface TipDAOInterface
{
   /**
    * 保存提示
    * @param tip 提示
    */
   public void save(Tip tip);
   
   /**
    * 删除提示
    * @param name 名称
    */
   public void delete(String name);

   /**
    * 更新提示
    * @param tip 提示
    */
   public void update(Tip tip);
   
   /**
    * 获取提示
    * @param name 名称
    * @return 提示
    */
   public Tip getTip(String name);
}
