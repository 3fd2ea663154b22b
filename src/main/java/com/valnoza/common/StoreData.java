package com.valnoza.common;

import java.util.List;

/***
 * STORE控件DATA的内容
 *
 */
public class StoreData {

	/***
	 * 数据总量
	 */
	public int total;
	/***
	 * 所有数据数组
	 */
	public List<?> results;
}
