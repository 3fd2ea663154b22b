package com.valnoza.sample;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class TestActionTest {
	@Before
	public void start() throws Exception {
		SampleRouter.start();
	}

	@Test
	public void echoMultiplyAndTree() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertEquals("hi", SampleRouter.call(session, "TestAction", "doEcho", "[\"hi\"]").getAsString());
		assertEquals(20.0, SampleRouter.call(session, "TestAction", "multiply", "[\"2.5\"]").getAsDouble(), 0);
		JsonArray root = SampleRouter.call(session, "TestAction", "getTree", "[\"root\"]").getAsJsonArray();
		assertEquals(5, root.size());
		JsonArray leaves = SampleRouter.call(session, "TestAction", "getTree", "[\"n3\"]").getAsJsonArray();
		assertEquals("Node 3.1", leaves.get(0).getAsJsonObject().get("text").getAsString());
	}
}
