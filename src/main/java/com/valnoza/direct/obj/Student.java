/*
 * Holds one student record as the page layer and HdleStudy pass it around. getDb maps a ResultSet
 * row into it, converting the gender code to a boolean and the stored region path to a region id.
 */
package com.valnoza.direct.obj;

import com.valnoza.direct.util.DataUtil;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

public class Student {

    public int id;  //主键
    public String name;
    public String stuid;
    /**
     * true corresponds to gender code 1 in the table; any other code reads as false.
     */
    public boolean gender;
    /**
     * In the table this is kept as a region path, converted through DataUtil.getRgnId.
     */
    public int rgnid;
    public int grade;
    public String clsnm;
    public int age;
    public String descr;
    
    
    /**
     * Returns null, after logging, when any column cannot be read.
     */
    public static Student getDb(ResultSet rs, Logger log){
        Student obj = new Student();
        try {                
            obj.id = rs.getInt("id");
            obj.name = rs.getString("name");
            obj.stuid = rs.getString("stuid");
            obj.gender = rs.getInt("gender") == 1;
            String rgnpath = rs.getString("rgnpath");
            obj.rgnid = DataUtil.getRgnId(rgnpath);
            obj.grade = rs.getInt("grade");
            obj.clsnm = rs.getString("clsnm");
            obj.age = rs.getInt("age");
            obj.descr = rs.getString("descr");
            
        } catch (Exception ex) {
            obj = null;
            if (log != null) {
                log.error("Student getDb: ", ex);
            } else {
                ex.printStackTrace();
            }
        }
        
        return obj;
    }
}
