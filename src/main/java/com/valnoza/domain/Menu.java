/*
 * JPA entity for a menu node in table sample_menu; nodes form a tree through the parent_id column
 * and link to roles through Role's join table.
 */
package com.valnoza.domain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

/** 菜单；url即权限名 */
@Entity
@Table(name = "sample_menu")
public class Menu {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	private String name;

	private String image;

	private String url;

	private String qtip;

	/**
	 * Unidirectional one-to-many: the parent_id column sits in the child rows of the same table
	 * and is written from this list, which loads ordered by child id.
	 */
	@OneToMany
	@JoinColumn(name = "parent_id")
	@OrderBy("id")
	private List<Menu> children = new ArrayList<Menu>();

	/**
	 * Inverse side of Role.menus; sample_role_menu rows change only through the role's set.
	 */
	@ManyToMany(mappedBy = "menus")
	private Set<Role> roles = new HashSet<Role>();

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getQtip() {
		return qtip;
	}

	public void setQtip(String qtip) {
		this.qtip = qtip;
	}

	public List<Menu> getChildren() {
		return children;
	}

	public Set<Role> getRoles() {
		return roles;
	}
}
