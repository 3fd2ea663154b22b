package com.valnoza.sample;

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
	 * The inherited list, offered as an Ext Direct method by DirectAction. Unlike the In and Out
	 * actions, it performs no role check.
	 */
	@SuppressWarnings("unchecked")
	public @Override Object list() throws Exception {
		return super.list();
	}
}
