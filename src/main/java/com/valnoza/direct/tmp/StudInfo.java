/*
 * Flat student record for the client. The copying constructor turns the gender flag into 1 for
 * true and 2 for false, turns the grade into text, and replaces the region id with a
 * "parent,region" name path from DataUtil.last2Rgnpth.
 */
package com.valnoza.direct.tmp;

import com.valnoza.direct.obj.Student;
import com.valnoza.direct.util.DataUtil;

public class StudInfo {
	public int id;
	public String name;
	public String stuid;
	public int sex;//1,2
	public int rgnid;
	public String region;
	public String grade;
	public String clsnm;
	public int age;
	public String descr;

	public StudInfo(){
		
	}
	public StudInfo(Student s){
		this.id=s.id;
		this.name=s.name;
		this.stuid=s.stuid;
		this.sex=s.gender?1:2;
		this.rgnid=s.rgnid;
		this.region=DataUtil.last2Rgnpth(s.rgnid);
		this.grade=s.grade+"";
		this.clsnm=s.clsnm;
		this.age=s.age;
		this.descr=s.descr;		
	}
}
