/*
 * JPA entity for a user in table sample_user with name, password and creation date; LoginAction
 * queries it by name and password, and its roles come from Role's join table.
 */
package com.valnoza.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/** 样例用户 */
@Entity
@Table(name = "sample_user")
public class User {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	private String name;

	private String password;

	/**
	 * Defaults to the moment the object is built; a row loaded from the database overwrites it
	 * with the stored date.
	 */
	@Column(name = "create_date")
	private Date createDate = new Date();

	/**
	 * Inverse side of Role.users; change membership through the role.
	 */
	@ManyToMany(mappedBy = "users")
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Set<Role> getRoles() {
		return roles;
	}
}
