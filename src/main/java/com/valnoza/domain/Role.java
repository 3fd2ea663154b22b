/*
 * JPA entity for a role in table sample_role; it owns both many-to-many links, to menus through
 * sample_role_menu and to users through sample_user_role.
 */
package com.valnoza.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/** 角色：拥有的菜单即权限 */
@Entity
@Table(name = "sample_role")
public class Role {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private long id;

	private String name;

	private String description;

	/**
	 * Owning side: adding or removing here writes sample_role_menu rows, while Menu.roles only
	 * mirrors them.
	 */
	@ManyToMany
	@JoinTable(name = "sample_role_menu", joinColumns = @JoinColumn(name = "role_id"),
			inverseJoinColumns = @JoinColumn(name = "menu_id"))
	private Set<Menu> menus = new HashSet<Menu>();

	/**
	 * Owning side for user membership, so granting a role means adding the user here; User.roles
	 * alone changes no row. These sets compare entities by identity, since none of these entity
	 * classes defines equals.
	 */
	@ManyToMany
	@JoinTable(name = "sample_user_role", joinColumns = @JoinColumn(name = "role_id"),
			inverseJoinColumns = @JoinColumn(name = "user_id"))
	private Set<User> users = new HashSet<User>();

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<Menu> getMenus() {
		return menus;
	}

	public Set<User> getUsers() {
		return users;
	}
}
