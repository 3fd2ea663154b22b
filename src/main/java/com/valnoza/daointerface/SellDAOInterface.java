package com.valnoza.daointerface;

import com.valnoza.bean.Sell;

import java.util.List;

/**
 * 销售管理接口层
 */
public interface SellDAOInterface
{
   /**
    * 保存销售
    * @param sell 销售
    */
   public void save(Sell sell);
   
   /**
    * 删除销售
    * @param id 销售号
    */
   public void delete(long id);
   
   /**
    * 更新销售
    * @param sell 销售专用类
    */
   public void update(Sell sell);
   
   /**
    * 获取销售列表
    * @param condition 查询条件
    * @return 销售列表
    */
   public List getSellList(String condition);
   
   /**
    * 获取销售
    * @param id 销售号
    * @return 销售专用类
    */
   public Sell getSell(long id);
   
   /**
    * 获取保存销售ID值
    * @param sell 销售
    * @return 保存销售ID值
    */
   public long getSaveSellID(Sell sell);

}
