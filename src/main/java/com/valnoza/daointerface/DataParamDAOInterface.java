package com.valnoza.daointerface;

import com.valnoza.bean.DataParam;

import java.util.List;

/**
 * 数据参数接口层
 */
public interface DataParamDAOInterface
{
   /**
    * 保存数据参数
    * @param dataParam 数据参数
    */
   public void save(DataParam dataParam);
   
   /**
    * 删除数据参数
    * @param name 名称
    */
   public void delete(String name);

   /**
    * 更新数据参数
    * @param dataParam 数据参数
    */
   public void update(DataParam dataParam);
   
   /**
    * 获取数据参数列表
    * @param condition 查询条件
    * @return 数据参数列表
    */
   public List getDataParamList(String condition);
   
   /**
    * 获取数据参数
    * @param name 名称
    * @return 数据参数
    */
   public DataParam getDataParam(String name);
   
   /**
    * 验证数据参数名称
    * @param name 名称
    * @param id   ID值
    * @return 数据参数名称是否存在
    */
   public boolean checkDataParamName(String name, String id);
   
   /**
    * 获取最大数据参数值
    * @param code 编码
    * @return 最大数据参数值
    */
   public String getMaxDataParamValue(String code);
   
   /**
    * 获取数据参数值
    * @param code 编码
    * @param flag 个体数据标识
    * @return 数据参数值
    */
   public String getDataParamValue(String code, String flag);
}
