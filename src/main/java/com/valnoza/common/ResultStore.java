/*
 * Pairs a list of rows with a total row count for the client.
 */
package com.valnoza.common;

import java.util.List;

public class ResultStore {
	/***
	 * 数据总量
	 */
	public long total;
	/***
	 * 所有数据数组
	 */
	public List<?> root;
}
