package com.valnoza.daointerface;

import java.util.List;

/**
 * 数据类型接口层
 */
public interface DataTypeDAOInterface
{
   /**
    *  获取数据类型列表
    * @param condition 查询条件
    * @return 数据类型列表
    */
   public List getDataTypeList(String condition);
}
