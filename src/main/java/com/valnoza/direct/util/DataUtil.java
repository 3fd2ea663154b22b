/*
 * Region lookups over the shared Cache.regions table. Every method that reads the table first
 * calls HdleStudy.initRegions(). Regions point upward through pid, which lets these methods build
 * name paths and id paths and test for children.
 */
package com.valnoza.direct.util;

import com.valnoza.direct.hdle.HdleStudy;
import com.valnoza.direct.obj.Region;

import java.util.Enumeration;

public class DataUtil {

	public static String getRgnNm(int rgnid) {
		String res=null;
		Region rgn=null;
		HdleStudy.initRegions();
		rgn=Cache.regions.get(""+rgnid);
		if(rgn!=null)res=rgn.name;
		return res;
	}
	/**
	 * Gives "parent name,name" when the parent is cached, only the name when it is not, and an
	 * empty string for an unknown id.
	 */
	public static String last2Rgnpth(int rgnid) {
		StringBuffer sb=new StringBuffer();
		Region prgn;
		Region rgn=null;
		HdleStudy.initRegions();
		rgn=Cache.regions.get(""+rgnid);
		if(rgn!=null){
			prgn=Cache.regions.get(""+rgn.pid);
			if(prgn!=null){
				sb.append(prgn.name); sb.append(",");
			}
			sb.append(rgn.name);
		}
		return sb.toString();
	}
	/**
	 * Scans the cached regions and returns true at the first one whose pid equals rgnid.
	 */
	public static boolean hasSub(int rgnid) {
		Enumeration<Region> enu;
		Region rgn;
		HdleStudy.initRegions();
		enu=Cache.regions.elements();
		while (enu.hasMoreElements()) {
			 rgn=enu.nextElement();
			if(rgn.pid==rgnid)
				return true;
		}
		return false;
	}
	/**
	 * Builds a root-first id path ending in a comma. For example, 7 under 3 under 1, with 1's
	 * parent not cached, gives "1,3,7,". An unknown id gives "", and ids of 0 or below give null.
	 */
	public static String getRgnpath(int rgnid) {
		if(rgnid<=0)return null;
		StringBuffer sb=new StringBuffer();
		HdleStudy.initRegions();
		getRgnpath(rgnid,sb);
		String res=sb.toString();
		return res;
	}
	/**
	 * Recurses to the parent before appending, so ancestors come first. The walk stops at a parent
	 * id that is absent from the cache, or at a region whose own id is not positive.
	 */
	private static void getRgnpath(int rgnid,StringBuffer sb) {
		Region rgn=null;
		rgn=Cache.regions.get(""+rgnid);
		if(rgn!=null){
			if(rgn.id>0)
				getRgnpath(rgn.pid,sb);
		    sb.append(rgnid).append(",");
		}
	}
	/** Returns the last id of a comma-separated region path such as "1," or "xx,yy,zz".
	 * @param rgnpath region path
	 * @return  0 when rgnpath is null
	 */
	public static int getRgnId(String rgnpath) {
		if(rgnpath==null)return 0;
		int rgnid=0;
		int idx=0;
		rgnpath=rgnpath.trim();
		// With one trailing comma dropped, "1,3,7," and "1,3,7" both yield 7. With no comma,
		// lastIndexOf gives -1 and the whole string is parsed.
		if(rgnpath.endsWith(",")) rgnpath=rgnpath.substring(0, rgnpath.length()-1);
		idx=rgnpath.lastIndexOf(',');
		rgnid=Num.str2int(rgnpath.substring(idx+1));
		return rgnid;
	}

}
