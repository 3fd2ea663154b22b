/*
 * Fills a HashMap with three entries, then prints each key and each value followed by "*", and
 * finally each entry as key/value. The printed order follows HashMap iteration, not insertion
 * order.
 */
package com.valnoza.sample;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Test {
	public static void main(String[] args) {
		Map provinceMap = new HashMap();
		provinceMap.put("1", "a");
		provinceMap.put("2", "b");
		provinceMap.put("3", "c");

		Collection collection = provinceMap.keySet();
		for (Iterator it = collection.iterator(); it.hasNext();) {
			System.out.println((String) it.next() + "*");
		}

		collection = provinceMap.values();
		for (Iterator it = collection.iterator(); it.hasNext();) {
			System.out.println((String) it.next() + "*");
		}

		Set set = provinceMap.entrySet();
		for (Iterator it = set.iterator(); it.hasNext();) {
			// The raw Iterator yields Object, so the cast to Map.Entry is needed to read the key
			// and value.
			Map.Entry mapentry = null;
			mapentry = (Map.Entry) it.next();
			System.out.println(mapentry.getKey() + "/" + mapentry.getValue());
		}
	}
}
