/*
 * Checks MapUtils' object encoding. Values round-trip through Base64 of their serialized form.
 * Decoding looks for classes in the listed bundles and then in the thread's context class loader.
 * Recent decodes are reused. Null encodes to an empty string, which decodes back to null.
 */
package com.ibm.tscc.rtss.distributed.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MapUtilsTest {

	@Test
	void encodesAndDecodesThroughBundlesThenTheContextLoader() throws Exception {
		List<String> asked = new ArrayList<String>();
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// Records every class name asked of this loader, to show that decoding fell back to the
		// context loader after the nonexistent bundle.
		Thread.currentThread().setContextClassLoader(new ClassLoader(previous) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				asked.add(name);
				return super.loadClass(name, resolve);
			}
		});
		ArrayList<String> value = new ArrayList<String>(List.of("a", "b"));
		String encoded = MapUtils.encodeObject(value);
		Object decoded;
		try {
			decoded = MapUtils.decodeObject(encoded, List.of("no.such.bundle"));
		} finally {
			// Restores the previous loader even if decoding throws, so that later tests are
			// unaffected.
			Thread.currentThread().setContextClassLoader(previous);
		}
		assertTrue(encoded.matches("[A-Za-z0-9+/=]+"));
		assertEquals(value, decoded);
		assertTrue(asked.contains("java.util.ArrayList"));
		// Decoding the same string again returns the very object cached from the first decode.
		assertSame(decoded, MapUtils.decodeObject(encoded, null));
	}

	@Test
	void reusesOnlyTheLastFiftyDecodes() throws Exception {
		String first = MapUtils.encodeObject("decode 0");
		Object decoded = MapUtils.decodeObject(first, null);
		// Fifty further distinct decodes push the first out of the cache, so decoding it again
		// builds a new but equal object.
		for (int i = 1; i <= 50; i++) {
			MapUtils.decodeObject(MapUtils.encodeObject("decode " + i), null);
		}
		Object again = MapUtils.decodeObject(first, null);
		assertEquals(decoded, again);
		assertNotSame(decoded, again);
	}

	@Test
	void decodesAnEmptyStringToNull() throws Exception {
		assertEquals("", MapUtils.encodeObject(null));
		assertNull(MapUtils.decodeObject("", null));
	}
}
