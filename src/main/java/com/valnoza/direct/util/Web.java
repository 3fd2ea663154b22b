package com.valnoza.direct.util;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class Web {

	/**
	 * The request parameter as an int; a missing or non-numeric parameter gives def.
	 */
	public static int getInt(HttpServletRequest request, String name, int def) {
		String str=request.getParameter(name);
		if(str==null)return def;
		try{
			return Integer.parseInt(str.trim());
		}catch(NumberFormatException ex){
			return def;
		}
	}

	/**
	 * Joins ready-made JSON items into an array, e.g. ["{id:1}","{id:2}"] gives "[{id:1},{id:2}]".
	 */
	public static String jsonArr(List<String> items) {
		StringBuffer sb=new StringBuffer("[");
		for(int i=0;i<items.size();i++){
			if(i>0)sb.append(",");
			sb.append(items.get(i));
		}
		sb.append("]");
		return sb.toString();
	}

}
