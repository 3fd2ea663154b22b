/*
 * JPA entity for a stock-out slip header in table sample_out: the database assigns id, creation
 * time defaults to construction, and its detail lines are OutList rows in id order.
 */
package com.valnoza.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/** 出库单 */
@Entity
@Table(name = "sample_out")
public class Out {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	private String operator;

	/** 新记录默认为当前时间 */
	@Column(name = "create_time")
	private Date createTime = new Date();

	/**
	 * Kept as set; this class does not sum its lines' subtotals.
	 */
	private double total;

	/**
	 * Inverse side: OutList.out holds the out_id foreign key, so a line must have setOut called to
	 * be linked when saved.
	 */
	@OneToMany(mappedBy = "out")
	@OrderBy("id")
	private List<OutList> outLists = new ArrayList<OutList>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public List<OutList> getOutLists() {
		return outLists;
	}
}
