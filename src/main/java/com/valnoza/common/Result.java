package com.valnoza.common;

/***
 * 后台向客户端返回的结果
 * 
 */
public class Result {
	/***
	 * 后台处理是否成功
	 */
	public boolean success;
	/***
	 * 后台向客户端返回的数据
	 */
	public Object data;
}
