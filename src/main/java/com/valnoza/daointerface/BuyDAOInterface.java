package com.valnoza.daointerface;

import com.valnoza.bean.Buy;

import java.util.List;

/**
 * 进货管理接口层
 */
public interface BuyDAOInterface
{
   /**
    * 保存进货
    * @param buy 进货
    */
   public void save(Buy buy);
   
   /**
    * 删除进货
    * @param id 进货号
    */
   public void delete(long id);
   
   /**
    * 更新进货
    * @param buy 进货专用类
    */
   public void update(Buy buy);
   
   /**
    * 获取进货列表
    * @param condition 查询条件
    * @return 进货列表
    */
   public List getBuyList(String condition);
   
   /**
    * 获取进货
    * @param id 进货号
    * @return 进货专用类
    */
   public Buy getBuy(long id);
   
   /**
    * 获取保存进货ID值
    * @param buy 进货
    * @return 保存进货ID值
    */
   public long getSaveBuyID(Buy buy);

}
