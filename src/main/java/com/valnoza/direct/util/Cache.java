/*
 * Process-wide region table held in one static field and keyed by the region id as a string, e.g.
 * "7".
 */
package com.valnoza.direct.util;

import com.valnoza.direct.obj.Region;

import java.util.Hashtable;

public class Cache {
	public static Hashtable<String,Region> regions=new Hashtable<String,Region>();
}
