/*
 * Checks the factory singleton and its local maps. Without both server properties, getInstance
 * gives a LocalDistributedMapFactory and keeps returning it until _instance is reset. Only when
 * the install root and the cluster name are both set does it give a
 * WebsphereDistributedMapFactory. Local maps exist once per name, whatever parameters or bundle
 * list are passed, and they drop timed entries after their time to live.
 */
package com.ibm.tscc.rtss.distributed;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tscc.rtss.distributed.was.WebsphereDistributedMapFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DistributedMapFactoryTest {

	/**
	 * Clears the properties and the singleton so that each test chooses its factory afresh.
	 */
	@AfterEach
	void resetFactory() {
		System.clearProperty("was.install.root");
		System.clearProperty("was.cluster.name");
		DistributedMapFactory._instance = null;
	}

	@Test
	void choosesTheFactoryOnceByRuntime() {
		DistributedMapFactory factory = DistributedMapFactory.getInstance();
		assertInstanceOf(LocalDistributedMapFactory.class, factory);
		assertSame(factory, DistributedMapFactory.getInstance());

		DistributedMapFactory._instance = null;
		// The install root alone is not enough: a server that is not in a cluster still gets local
		// maps.
		System.setProperty("was.install.root", "/opt/server");
		assertInstanceOf(LocalDistributedMapFactory.class, DistributedMapFactory.getInstance());

		DistributedMapFactory._instance = null;
		System.setProperty("was.cluster.name", "cluster1");
		assertInstanceOf(WebsphereDistributedMapFactory.class, DistributedMapFactory.getInstance());
	}

	@Test
	void givesOneLocalMapPerName() throws Exception {
		DistributedMapFactory factory = DistributedMapFactory.getInstance();
		DistributedMap map = factory.getMapInstance("orders");
		assertSame(map, factory.getMapInstance("orders", new HashMap<String, String>()));
		assertSame(map, factory.getMapInstance("orders", null, List.of("a.bundle")));
		assertNotSame(map, factory.getMapInstance("customers"));

		assertNull(map.put("k", "v"));
		assertEquals("v", map.get("k"));
		assertEquals(1, map.size());
		assertEquals("v", map.remove("k"));
		assertTrue(map.isEmpty());
	}

	@Test
	void expiresLocalEntriesAfterTheirTimeToLive() throws Exception {
		// Lowered so that expiry checks run during the sleep below. The field is static, so the
		// change stays in effect for later tests in the same JVM.
		LocalDistributedMapFactory.EXPIRATION_CHECK_FREQUENCY = 50;
		DistributedMap map = DistributedMapFactory.getInstance().getMapInstance("expiring");
		map.put("short", "v", 0, 1, null);
		map.put("removed", "v", 0, 1, null);
		// Removing a timed entry, or replacing it by a plain put or by putAll, must also drop its
		// time to live, so only "short" expires.
		map.remove("removed");
		map.put("removed", "w");
		map.put("forever", "v");
		map.put("replaced", "v", 0, 1, null);
		map.put("replaced", "w");
		map.put("replacedByAll", "v", 0, 1, null);
		map.putAll(Map.of("replacedByAll", "w"));
		assertEquals("v", map.get("short"));

		Thread.sleep(1300);
		assertNull(map.get("short"));
		assertEquals("w", map.get("removed"));
		assertEquals("v", map.get("forever"));
		assertEquals("w", map.get("replaced"));
		assertEquals("w", map.get("replacedByAll"));
	}

	@Test
	void refusesANegativeTimeToLive() throws Exception {
		DistributedMap map = DistributedMapFactory.getInstance().getMapInstance("refusing");
		// A negative time to live is refused, and nothing is stored under the key.
		assertThrows(IllegalArgumentException.class, () -> map.put("k", "v", 0, -1, null));
		assertFalse(map.containsKey("k"));
	}
}
