package com.valnoza.daointerface;

import com.valnoza.bean.SellBack;

import java.util.List;

/**
 * 销售回收管理接口层
 */
public interface SellBackDAOInterface
{
   /**
    *  保存销售回收
    * @param sellBack 销售回收
    */
   public void save(SellBack sellBack);
   
   /**
    * 删除销售回收
    * @param id 销售回收号
    */
   public void delete(long id);
   
   /**
    * 更新销售回收
    * @param sellBack 销售回收专用类
    */
   public void update(SellBack sellBack);
   
   /**
    * 获取销售回收列表
    * @param condition 查询条件
    * @return 销售回收列表
    */
   public List getSellBackList(String condition);
   
   /**
    * 获取销售回收
    * @param id 销售回收号
    * @return 销售回收专用类
    */
   public SellBack getSellBack(long id);
   
   /**
    * 获取保存销售回收ID值
    * @param sellBack 销售回收
    * @return 保存销售回收ID值
    */
   public long getSaveSellBackID(SellBack sellBack);

}
