/*
 * Pairs a total count with a result list that stays null until something assigns it.
 */
package com.valnoza.direct.tmp;

import java.util.List;

public class StoreData {
	public int total=0;
	public List results=null;
}
