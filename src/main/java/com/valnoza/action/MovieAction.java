/*
 * Declares an empty Struts action that relies wholly on inherited ActionSupport behavior.
 */
package com.valnoza.action;

import com.opensymphony.xwork2.ActionSupport;

public final class MovieAction extends ActionSupport {
	
	private static final long serialVersionUID = -458320838949256954L;

}
