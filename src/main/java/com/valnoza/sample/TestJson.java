/*
 * Builds two identical id/value JSON objects, adds them to a list and to a JsonArray, and wraps
 * the array under "root" with a "total" of 2. Only the root array is printed, so the output is
 * aaaa: followed by [{"id":"aa","value":"aa"},{"id":"aa","value":"aa"}].
 */
package com.valnoza.sample;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TestJson {
	public static void main(String[] args) {
		JsonObject jsonObject1 = new JsonObject();
	    jsonObject1.addProperty("id", "aa");
	    jsonObject1.addProperty("value", "aa");

	    JsonObject jsonObject2 = new JsonObject();
	    jsonObject2.addProperty("id", "aa");
	    jsonObject2.addProperty("value", "aa");
	    
	    List<JsonObject> jsonObjectList = new ArrayList();
	    jsonObjectList.add(jsonObject1);
	    jsonObjectList.add(jsonObject2);
	    
	    JsonArray jsonArray = new JsonArray();
	    jsonArray.add(jsonObject1);
	    jsonArray.add(jsonObject2);
	    
	    JsonObject jsonObject = new JsonObject();
	    jsonObject.add("root", jsonArray);
	    jsonObject.addProperty("total", 2);
	    System.out.println("aaaa:" + jsonObject.get("root"));  
	}
}
