package com.ibm.tscc.rtss.distributed;

import com.ibm.tscc.rtss.common.util.WASHelper;
import com.ibm.websphere.cache.MemoryDistributedMap;
import javax.naming.InitialContext;

/**
 * Gets a map by name from the factory, puts a few entries and prints what it reads back.
 * Started with was.install.root and was.cluster.name set, it first does the server's part:
 * the in-memory cache of stubs/ bound under the map's JNDI name.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String mapName = "services/cache/example";
		// Only the cluster path looks the map up in JNDI, so the cache is bound there first;
		// otherwise the factory gives a local map.
		if (WASHelper.isWebSphere() && WASHelper.isCluster()) {
			new InitialContext().rebind(mapName, new MemoryDistributedMap());
		}

		DistributedMapFactory factory = DistributedMapFactory.getInstance();
		DistributedMap map = factory.getMapInstance(mapName);
		map.put("greeting", "hello");
		map.put("count", Integer.valueOf(3));
		// Lives 60 seconds, so it is still present when it is read back right below.
		map.put("session", "lives 60 seconds", 0, 60, null);

		System.out.println(factory.getClass().getSimpleName() + " map " + mapName + ":");
		for (String key : new String[] {"greeting", "count", "session"}) {
			System.out.println("  " + key + " = " + map.get(key));
		}
	}
}
