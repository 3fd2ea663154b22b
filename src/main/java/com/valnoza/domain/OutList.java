/*
 * JPA entity for one line of a stock-out slip in table sample_out_list, tying a Product to its Out
 * header through the product_id and out_id columns with name, quantity, price and subtotal.
 */
package com.valnoza.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** 出库单明细 */
@Entity
@Table(name = "sample_out_list")
public class OutList {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	@ManyToOne
	@JoinColumn(name = "product_id")
	private Product product;

	/**
	 * Owning side of Out.outLists; setting this reference is what stores the line's slip.
	 */
	@ManyToOne
	@JoinColumn(name = "out_id")
	private Out out;

	private String name;

	private int quantity;

	private double price;

	/**
	 * Stored in column sub_total as given; no code here derives it, e.g. quantity 4 at price 1.5
	 * stays 0 until 6.0 is set.
	 */
	@Column(name = "sub_total")
	private double subTotal;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Out getOut() {
		return out;
	}

	public void setOut(Out out) {
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(double subTotal) {
		this.subTotal = subTotal;
	}
}
