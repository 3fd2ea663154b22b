package com.valnoza.core;

import java.util.List;

/***
 * One page of a query: the rows and the paging figures the client needs.
 */
public class Page {

	private long start;

	private int pageSize;

	private long totalCount;

	@SuppressWarnings("rawtypes")
	private List result;

	@SuppressWarnings("rawtypes")
	public Page(long start, int pageSize, long totalCount, List result) {
		this.start = start;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
		this.result = result;
	}

	public long getTotalCount() {
		return totalCount;
	}

	@SuppressWarnings("rawtypes")
	public List getResult() {
		return result;
	}

	@SuppressWarnings("rawtypes")
	public void setResult(List result) {
		this.result = result;
	}
}
