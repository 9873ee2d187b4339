/*
 * Checks that InvalidMapException formats its message from the TestMessages bundle with its
 * arguments and keeps its cause. It also checks that the message falls back to the key itself when
 * either the key or the whole bundle is missing.
 */
package com.ibm.tscc.rtss.distributed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class InvalidMapExceptionTest {

	@Test
	void carriesAMessageFromTheBundle() {
		Exception cause = new IllegalStateException();
		InvalidMapException e = new InvalidMapException("TestMessages", "map.invalid", new Object[] {"orders"}, cause);
		assertEquals("The map orders is invalid", e.getMessage());
		assertSame(cause, e.getCause());
		assertEquals("plain", new InvalidMapException("plain", cause).getMessage());
	}

	@Test
	void usesTheKeyWhereNoMessageIsFound() {
		assertEquals("no.such.key", new InvalidMapException("TestMessages", "no.such.key", null).getMessage());
		assertEquals("map.invalid", new InvalidMapException("NoSuchBundle", "map.invalid", null).getMessage());
	}
}
