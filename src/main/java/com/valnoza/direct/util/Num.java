package com.valnoza.direct.util;

public class Num {

	/**
	 * Parses a decimal int; null, empty or non-numeric text gives 0 (so "root" is the top of the
	 * region tree and a form without id is a new record).
	 */
	public static int str2int(String str) {
		if(str==null)return 0;
		try{
			return Integer.parseInt(str.trim());
		}catch(NumberFormatException ex){
			return 0;
		}
	}

}
