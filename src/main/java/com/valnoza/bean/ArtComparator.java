/*
 * Orders ArtSort categories by parent ID, ascending; an argument of any other type throws
 * ClassCastException.
 */
package com.valnoza.bean;

import java.util.Comparator;

public final class ArtComparator implements Comparator<Object>{
	@Override
	public int compare(Object first, Object second) {
		ArtSort left = (ArtSort)first;
		ArtSort right = (ArtSort)second;
		// Compares with > and == rather than subtraction, which avoids long overflow. For example,
		// parents 3 and 7 give -1, and equal parents give 0.
		if(left.getArtSortParentID()>right.getArtSortParentID())
			return 1;
		else if(left.getArtSortParentID()==right.getArtSortParentID())
			return 0;
		else
			return -1;
	}
}
