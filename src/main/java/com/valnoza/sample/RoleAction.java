/*
 * Serves role list, save and removal through Ext Direct, each guarded by the "Role" permission.
 * Before a save, it rebuilds the role's menu set from the comma-separated ids in the "menuList"
 * parameter.
 */
package com.valnoza.sample;

import com.valnoza.domain.Menu;
import com.valnoza.domain.Role;
import com.valnoza.manager.MenuManager;
import com.valnoza.manager.RoleManager;

import java.util.Map;

import org.apache.commons.fileupload.FileItem;

public class RoleAction extends SecurityAction<Role> {
	private RoleManager roleManager;

	@Override
	protected RoleManager getEntityDao() {
		return roleManager;
	}

	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * Used only by beforeSave to resolve menu ids into Menu entities.
	 */
	private MenuManager menuManager;

	public void setMenuManager(MenuManager menuManager) {
		this.menuManager = menuManager;
	}

	@Override
	public Object list() throws Exception {
		if (!check("Role")) {
			return failure();
		}
		return super.list();
	}

	@Override
	public Object save(Map<String, String> param, Map<String, FileItem> files) throws Exception {
		if (!check("Role")) {
			return failure();
		}
		return super.save(param, files);
	}

	@Override
	protected void beforeSave(Role entity, Map<String, String> param) throws Exception {
		super.beforeSave(entity, param);
		// Clearing first makes the saved set match the submitted list exactly, so unticked menus
		// are dropped.
		entity.getMenus().clear();
		String menuList = param.get("menuList");
		// A missing "menuList" throws NullPointerException here; ids that fail to parse or load
		// are printed and skipped, so "3,x,7" keeps menus 3 and 7 and an empty string leaves the
		// role with no menus.
		for (String idText : menuList.split(",")) {
			try {
				long menuId = Long.parseLong(idText);
				Menu menu = menuManager.get(menuId);
				entity.getMenus().add(menu);
			} catch (Exception ex) {
				System.err.println(ex);
			}
		}
	}

	@Override
	public Object remove(String ids) throws Exception {
		if (!check("Role")) {
			return failure();
		}
		return super.remove(ids);
	}
}
