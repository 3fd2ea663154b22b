package com.valnoza.common;

import java.util.Map;

/***
 * 后台向客户端返回的结果
 * 
 */
public class ResultSubmit {
	/***
	 * 后台处理是否成功
	 */
	public boolean success;
	/***
	 * 后台向客户端返回的数据
	 */
	public Object data;
	/***
	 * 后台向客户端返回的错误数据
	 */
	public Map<String, String> errors;
}
