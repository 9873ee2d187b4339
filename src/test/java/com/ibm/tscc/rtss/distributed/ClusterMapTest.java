/*
 * Checks the factory's cluster path against the in-memory cache. With both server properties set,
 * the factory looks the cache up in JNDI and returns a wrapper. That wrapper stores values as
 * Base64 of their serialized form, retries reads when asked to, and passes cache controls through.
 * Each test begins with a fresh factory singleton and the cache rebound under one name. The
 * properties and the singleton are cleared afterwards so that other test classes see a plain JVM.
 */
package com.ibm.tscc.rtss.distributed;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tscc.rtss.distributed.was.DistributedMapWrapper;
import com.ibm.websphere.cache.InvalidationListener;
import com.ibm.websphere.cache.MemoryDistributedMap;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.naming.InitialContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The cluster path: the stubs/ cache bound in the in-memory JNDI of the tests. */
class ClusterMapTest {

	private static final String CACHE_NAME = "services/cache/test";

	/**
	 * Holds the sharing policy that the wrapper passed on its latest six-argument put;
	 * passesCacheControlsToTheCache reads it.
	 */
	private final int[] _lastSharingPolicy = new int[1];

	private final MemoryDistributedMap _cache = new MemoryDistributedMap() {
		public Object put(Object key, Object value, int priority, int timeToLive, int sharingPolicy,
				Object[] dependencyIds) {
			_lastSharingPolicy[0] = sharingPolicy;
			return super.put(key, value, priority, timeToLive, sharingPolicy, dependencyIds);
		}
	};

	private DistributedMapFactory _factory;

	@BeforeEach
	void bindTheCache() throws Exception {
		System.setProperty("was.install.root", "/opt/server");
		System.setProperty("was.cluster.name", "cluster1");
		// Without this reset, getInstance would reuse a factory chosen by an earlier test instead
		// of choosing again with the properties just set.
		DistributedMapFactory._instance = null;
		_factory = DistributedMapFactory.getInstance();
		new InitialContext().rebind(CACHE_NAME, _cache);
	}

	@AfterEach
	void resetFactory() {
		System.clearProperty("was.install.root");
		System.clearProperty("was.cluster.name");
		DistributedMapFactory._instance = null;
	}

	@Test
	void looksTheCacheUpInJndi() throws Exception {
		// The cache starts at policy 1, so the assertion below shows that the lookup itself sets
		// the policy to 2.
		_cache.setSharingPolicy(1);
		assertInstanceOf(DistributedMapWrapper.class, _factory.getMapInstance(CACHE_NAME));
		assertEquals(2, _cache.getSharingPolicy());
		// An unbound name gives null, whereas a name bound to a non-cache object and an empty name
		// both give InvalidMapException.
		assertNull(_factory.getMapInstance("services/cache/unbound"));

		new InitialContext().rebind("services/text", "not a cache");
		assertThrows(InvalidMapException.class, () -> _factory.getMapInstance("services/text"));
		assertThrows(InvalidMapException.class, () -> _factory.getMapInstance(""));
	}

	@Test
	void storesValuesAsBase64OfTheirSerializedForm() throws Exception {
		DistributedMap map = _factory.getMapInstance(CACHE_NAME);
		ArrayList<String> value = new ArrayList<String>(List.of("a", "b"));
		assertNull(map.put("k", value));
		// The raw cache holds a Base64 string of the Java-serialized list, not the list itself;
		// the wrapper decodes it again on get.
		byte[] stored = Base64.getDecoder().decode((String) _cache.get("k"));
		assertEquals(value, new ObjectInputStream(new ByteArrayInputStream(stored)).readObject());
		assertEquals(value, map.get("k"));
		assertTrue(map.containsValue(value));
		// The previous value comes back decoded. The remove call below then deletes the entry from
		// the underlying cache.
		assertEquals(value, map.put("k", "second"));
		assertEquals("second", map.remove("k"));
		assertFalse(_cache.containsKey("k"));
		map.putAll(Map.of("all", "text"));
		assertEquals("text", map.get("all"));

		// A wrapper built directly with the arguments 2, true, 0 and 0 stores the object itself
		// without encoding, as assertSame shows.
		new DistributedMapWrapper(_cache, 2, true, 0, 0).put("k", value);
		assertSame(value, _cache.get("k"));
	}

	@Test
	void retriesReadsWhileTheValueIsMissing() throws Exception {
		// The map retries up to 3 times, 100 ms apart. The put lands about 150 ms in, so a read
		// that starts now finds the value within its retries.
		DistributedMap map = _factory.getMapInstance(CACHE_NAME, Map.of(DistributedMapFactory.PARAM_DO_RETRY, "true",
				DistributedMapFactory.PARAM_RETRY_LIMIT, "3", DistributedMapFactory.PARAM_RETRY_DELAY, "100"));
		new Thread(() -> {
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
			}
			map.put("late", "value");
		}).start();
		assertEquals("value", map.get("late"));

		// Without the retry parameters a miss returns null at once, in less than one retry delay.
		DistributedMap once = _factory.getMapInstance(CACHE_NAME);
		long start = System.currentTimeMillis();
		assertNull(once.get("missing"));
		assertTrue(System.currentTimeMillis() - start < 100);
	}

	@Test
	void passesCacheControlsToTheCache() throws Exception {
		DistributedMapWrapper map = (DistributedMapWrapper) _factory.getMapInstance(CACHE_NAME);
		// The five-argument put takes no sharing policy and sends 2, the same value the lookup set
		// on the cache.
		map.put("ttl", "v", 1, 1, new Object[] {"dependency"});
		assertEquals(2, _lastSharingPolicy[0]);
		map.put("k", "v", 1, 0, 3, null);
		assertEquals(3, _lastSharingPolicy[0]);
		map.setSharingPolicy(4);
		assertEquals(4, _cache.getSharingPolicy());
		map.invalidate("k");
		assertFalse(_cache.containsKey("k"));

		// Has no methods to implement, because the interface declares none.
		InvalidationListener listener = new InvalidationListener() {
		};
		assertTrue(map.addInvalidationListener(listener));
		assertTrue(map.enableListener(true));
		assertTrue(map.removeInvalidationListener(listener));
		// Fails the second time because the listener was already removed.
		assertFalse(map.removeInvalidationListener(listener));

		// Sleeps past the one-second time to live of "ttl", so that the cache drops the entry on
		// the next read.
		Thread.sleep(1100);
		assertNull(map.get("ttl"));
	}
}
