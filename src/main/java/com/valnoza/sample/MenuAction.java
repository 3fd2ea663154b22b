package com.valnoza.sample;

import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.core.DirectAction;
import com.valnoza.domain.Menu;
import com.valnoza.manager.MenuManager;

public class MenuAction extends DirectAction<Menu> {

	private MenuManager menuManager;

	protected @Override MenuManager getEntityDao() {
		return menuManager;
	}

	public void setMenuManager(MenuManager menuManager) {
		this.menuManager = menuManager;
	}

	/**
	 * Overridden to expose the inherited list as an Ext Direct method. Unlike the In and Out
	 * actions, it performs no role check.
	 */
	@SuppressWarnings("unchecked")
	public @Override @DirectMethod Object list() throws Exception {
		return super.list();
	}
}
