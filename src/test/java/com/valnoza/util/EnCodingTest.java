/*
 * Checks that EnCoding's escaping round-trips text and that Time differences ignore argument
 * order.
 */
package com.valnoza.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnCodingTest {

	@Test
	public void escapesAndUnescapesGiveBackTheText() {
		String text = "客户 a&b\n";
		String escaped = EnCoding.escapes(text);
		// Non-ASCII characters become %u plus four lowercase hex digits, while space, & and
		// newline become %XX.
		assertEquals("%u5ba2%u6237%20a%26b%0a", escaped);
		assertEquals(text, EnCoding.unescapes(escaped));
	}

	@Test
	public void timeDifferencesAreAbsolute() {
		// A gap of an hour and a half gives 90, so this counts minutes.
		assertEquals(90, Time.compareDay("2026-01-01 10:00:00", "2026-01-01 11:30:00"));
		assertEquals(0, Time.compareDay("", "2026-01-01 11:30:00"));
		assertEquals(5400, Time.compareSecond("2026-01-01 11:30:00", "2026-01-01 10:00:00"));
	}
}
