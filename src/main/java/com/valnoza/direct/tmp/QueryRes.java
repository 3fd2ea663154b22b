/*
 * Holds a row count and an untyped Vector of rows, in the shape of the JSON sketch below.
 */
package com.valnoza.direct.tmp;

import java.util.Vector;

public class QueryRes {
	public int total=0;
	public Vector data=new Vector();
/*	{ "total":"2","data":[
		{"id":1,"name":"Department 1","description":"Department 1"}, 
		{"id":2,"name":"Department 2","description":"Department 2"}
		]
	}*/
}
