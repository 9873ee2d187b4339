/*
 * Gives out one LocalDistributedMap per name within this JVM. The first request for a name creates
 * the map and caches it, and later requests for that name return the same instance. The overloads
 * that take params and bundleNames ignore both and delegate to the name-only method.
 */
package com.ibm.tscc.rtss.distributed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDistributedMapFactory extends DistributedMapFactory {
	
	public static final String LocalDistributedMapFactory_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String LocalDistributedMapFactory_java_copyright =
        "Licensed Materials - Property of IBM\n" +
        "5724-S24\n" +
        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/**
	 * The default frequency of the LocalDistributedMap check for timeToLive entries to expire.
	 */
	public static int EXPIRATION_CHECK_FREQUENCY = 10000;	// Every 10 seconds
	
	/**
	 * Static cache keyed by map name, so every instance of this factory hands out the same maps.
	 */
	private static Map _mapOfMaps = new HashMap();
	
	public LocalDistributedMapFactory() {
	}

	/* (non-Javadoc)
	 * @see com.ibm.tscc.rtss.distributed.DistributedMapFactory#getMapInstance(java.lang.String)
	 */
	public synchronized DistributedMap getMapInstance(String mapName) throws InvalidMapException{
		
		DistributedMap dm = (DistributedMap)_mapOfMaps.get(mapName);

		if(dm == null){
			// The period is read only when a map is created. At 10000 ms, an entry with a
			// five-second timeToLive can stay for about fifteen seconds before a check removes it.
			dm = new LocalDistributedMap( EXPIRATION_CHECK_FREQUENCY );
			_mapOfMaps.put(mapName, dm);
		}

		return dm;
	}

	/* (non-Javadoc)
	 * @see com.ibm.tscc.rtss.distributed.DistributedMapFactory#getMapInstance(java.lang.String, java.util.Map)
	 */
	public DistributedMap getMapInstance(String mapName, Map params)
			throws InvalidMapException {

		return this.getMapInstance(mapName);
	}

	/* (non-Javadoc)
	 * @see com.ibm.tscc.rtss.distributed.DistributedMapFactory#getMapInstance(java.lang.String, java.util.Map, java.util.List)
	 */
	public DistributedMap getMapInstance(String mapName, Map params, List bundleNames)
			throws InvalidMapException {


		return this.getMapInstance(mapName);
	}
}
