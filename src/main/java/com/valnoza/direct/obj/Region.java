/*
 * Holds one row of the region table, where pid points to the parent region and forms the tree that
 * the tree loaders walk. compareTo orders regions by ascending id, and getDb copies the current
 * ResultSet row into a new object.
 */
package com.valnoza.direct.obj;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class Region implements Comparable<Region> {
    public int id;
    public int pid;
    public String name;
    public int stat;
    public String code;
    public String descr;

    @Override
    public int compareTo(Region o) {  //用于排序语句
        // A null argument gives -1, so this region sorts before null; otherwise ids 3 and 7 give
        // -1, equal ids give 0, and 7 against 3 gives 1.
        if (o == null) {
            return -1;
        }

        int res = -1;
        Region act = o;
        if (this.id < act.id) {
            res = -1;
        } else if (this.id == act.id) {
            res = 0;
        } else if (this.id > act.id) {
            res = 1;
        }
        return res;
    }
    
    /**
     * Reads the current row; any failure, such as a missing column, returns null and is logged, or
     * printed when log is null.
     */
    public static Region getDb(ResultSet rs, Logger log){
        Region obj = new Region();
        try {                
            obj.id = rs.getInt("id");
            obj.pid = rs.getInt("pid");
            obj.name = rs.getString("name");
            obj.stat = rs.getInt("stat");
            obj.code = rs.getString("code");
            obj.descr = rs.getString("descr");
            
        } catch (Exception ex) {
            obj = null;
            if (log != null) {
                log.error("Region getDb: ", ex);
            } else {
                ex.printStackTrace();
            }
        }
        
        return obj;
    }
    
}
