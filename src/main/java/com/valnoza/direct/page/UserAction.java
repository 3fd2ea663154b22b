/*
 * Defines one Direct method, queryStud2, which prints its params and returns null.
 */
package com.valnoza.direct.page;

import com.google.gson.JsonObject;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.valnoza.direct.tmp.StoreData;

/**
 * Some simple Ext Direct actions.
 */
public class UserAction {

	@DirectMethod
	public StoreData queryStud2(JsonObject params) {
            System.out.println("queryStud params22: " + params);


	    return null;
	}
}
