/*
 * Wraps one student as a success flag plus a StudInfo. A null student gives success false and null
 * data. Here region is only the region's own name from DataUtil.getRgnNm, not the two-level path
 * that StudInfo's constructor builds.
 */
package com.valnoza.direct.tmp;

import com.valnoza.direct.obj.Student;
import com.valnoza.direct.util.DataUtil;

public class StudRes {
	public boolean success=false;
	public StudInfo data=new StudInfo();
	public StudRes(){}
	public StudRes(Student s){
		if(s==null){
			this.success=false;
			this.data=null;
		}else{
			this.success=true;
			this.data.id=s.id;
			this.data.name=s.name;
			this.data.stuid=s.stuid;
			this.data.sex=s.gender?1:2;
			this.data.rgnid=s.rgnid;
			this.data.region=DataUtil.getRgnNm(s.rgnid);
			this.data.grade=s.grade+"";
			this.data.clsnm=s.clsnm;
			this.data.age=s.age;
			this.data.descr=s.descr;
		}
	}
}
