package com.valnoza.core;

/***
 * The stock sample's result: common.Result with the constructors its actions call.
 */
public class Result extends com.valnoza.common.Result {

	public Result(Object data) {
		this(true, data);
	}

	public Result(boolean success, Object data) {
		this.success = success;
		this.data = data;
	}
}
