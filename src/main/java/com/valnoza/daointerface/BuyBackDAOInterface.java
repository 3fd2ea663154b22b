package com.valnoza.daointerface;

import com.valnoza.bean.BuyBack;

import java.util.List;

/**
 * 进货回收管理接口层
 */
public interface BuyBackDAOInterface
{
   /**
    * 保存进货回收
    * @param buyBack 进货回收
    */
   public void save(BuyBack buyBack);
   
   /**
    * 删除进货回收
    * @param id 进货回收号
    */
   public void delete(long id);
   
   /**
    * 更新进货回收
    * @param buyBack 进货回收专用类
    */
   public void update(BuyBack buyBack);
   
   /**
    * 获取进货回收列表
    * @param condition 查询条件
    * @return 进货回收列表
    */
   public List getBuyBackList(String condition);
   
   /**
    * 获取进货回收
    * @param id 进货回收号
    * @return 进货回收专用类
    */
   public BuyBack getBuyBack(long id);
   
   /**
    * 获取保存进货回收ID值
    * @param buyBack 进货回收
    * @return 保存进货回收ID值
    */
   public long getSaveBuyBackID(BuyBack buyBack);

}
