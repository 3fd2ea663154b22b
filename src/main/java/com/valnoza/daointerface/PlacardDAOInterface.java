package com.valnoza.daointerface;

import com.valnoza.bean.Placard;

import java.util.List;

/**
 * 布告管理接口层
 */
public interface PlacardDAOInterface
{
   /**
    * 保存布告
    * @param placard 布告
    */
   public void save(Placard placard);
   
   /**
    * 删除布告
    * @param id 布告号
    */
   public void delete(long id);
   
   /**
    * 更新布告
    * @param placard 布告专用类
    */
   public void update(Placard placard);
   
   /**
    * 获取布告
    * @param id 布告号
    * @return 布告专用类
    */
   public Placard getPlacard(long id);
   
   /**
    * 获取布告列表
    * @param condition 查询条件
    * @return 布告列表
    */
   public List getPlacardList(String condition);

}
