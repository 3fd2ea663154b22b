/*
 * Drives TestAction methods through StockSampleTest.call on one WebApp session, passing each
 * method's arguments as a JSON array string and reading the returned Gson element.
 */
package com.valnoza.sample;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import com.valnoza.WebApp;

import org.junit.Test;

public class TestActionTest {
	@Test
	public void echoMultiplyAndTree() throws Exception {
		WebApp session = new WebApp();
		assertEquals("hi", StockSampleTest.call(session, "TestAction", "doEcho", "[\"hi\"]").getAsString());
		// A delta of 0 means the string "2.5" must come back as exactly 20.0.
		assertEquals(20.0, StockSampleTest.call(session, "TestAction", "multiply", "[\"2.5\"]").getAsDouble(), 0);
		JsonArray root = StockSampleTest.call(session, "TestAction", "getTree", "[\"root\"]").getAsJsonArray();
		assertEquals(5, root.size());
		// Passing the id n3 returns that node's children.
		JsonArray leaves = StockSampleTest.call(session, "TestAction", "getTree", "[\"n3\"]").getAsJsonArray();
		assertEquals("Node 3.1", leaves.get(0).getAsJsonObject().get("text").getAsString());
	}
}
