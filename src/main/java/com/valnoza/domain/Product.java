/*
 * JPA entity for a product in table sample_product, holding name, spec and price, and reaching the
 * stock-in and stock-out lines that reference it.
 */
package com.valnoza.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/** 产品 */
@Entity
@Table(name = "sample_product")
public class Product {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	private String name;

	private String spec;

	private double price;

	/**
	 * Both lists are inverse sides of the lines' product link; JPA loads one-to-many lazily by
	 * default, and adding to these lists alone stores no link.
	 */
	@OneToMany(mappedBy = "product")
	private List<InList> inLists = new ArrayList<InList>();

	@OneToMany(mappedBy = "product")
	private List<OutList> outLists = new ArrayList<OutList>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public List<InList> getInLists() {
		return inLists;
	}

	public List<OutList> getOutLists() {
		return outLists;
	}
}
