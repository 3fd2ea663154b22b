package com.valnoza.bointerface;

import java.util.List;

/** 数据类型业务逻辑接口类 */
public interface DataTypeBOInterface {
	// 获得数据类型列表
	public List getDataTypeList(String sqlWhere);
}
