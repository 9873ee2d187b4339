package com.ibm.tscc.rtss.distributed;

import com.ibm.tscc.rtss.common.util.WASHelper;
import com.ibm.tscc.rtss.distributed.was.WebsphereDistributedMapFactory;

import java.util.List;
import java.util.Map;

/**
 * This abstract factory is responsible for creating a DistributedMap with the
 * access specific to the runtime platform running.  The singleton factory is 
 * obtained using the getInstance method; the caller then asks it for a 
 * DistributedMap by name using the getMapInstance methods. 
 * 
 * $Id: %Z%%M%    %I%  %W%  %G%  %U% $
 *
 */
public abstract class DistributedMapFactory {
	
	public static final String DistributedMapFactory_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String DistributedMapFactory_java_copyright =
        "Licensed Materials - Property of IBM\n" +
        "5724-S24\n" +
        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/** 
	 * This string defines the local map property that represents the retry
	 * delay when doing a map get operation.
	 */
	public static final String PARAM_RETRY_DELAY = "DistributedMap.GetRetryDelay";

	/** 
	 * This string defines the local map property that represents the retry
	 * limit when doing a map get operation.
	 */
	public static final String PARAM_RETRY_LIMIT = "DistributedMap.GetRetryLimit";

	/**
	 * This string defines a property indicating that the local configuration 
	 * should be used. 
	 */
	public static final String ENABLE_LOCAL_CONFIGURATION = "enable.local.configuration";
	
	/**
	 * This string defines the local map property that represents whether or not
	 * to enable retrying when doing a map get operation.
	 */
	public static final String PARAM_DO_RETRY = "DistributedMap.DoRetry";

	/**
	 * This is the singleton instance declaration of the DistributedMapFactory
	 * used by the getInstance method.
	 */
	protected static DistributedMapFactory _instance = null;
	
	/**
	 * Protected so that only subclasses and this package create factories; callers go through
	 * getInstance.
	 */
	protected DistributedMapFactory(){
	}
	
	/**
	 * Get a Map instance using the name.
	 * This method will essentially get or create a distributed Map based on the environment specific 
	 * to the underlying Factory. 
	 * 
	 * @param mapName - string name of the distributed map.
	 * 
	 * @return DistributedMap - a distributed map instance.
	 */
	public abstract DistributedMap getMapInstance( String mapName ) throws InvalidMapException;

	/**
	 * Get a Map instance using the name and properties, if provided.  Properties are not required.
	 * This method will essentially get or create a distributed Map based on the environment specific 
	 * to the underlying Factory. 
	 * 
	 * @param mapName - string name of the distributed map.
	 * @param params - properties that extend the configuration of the specified map.
	 * 
	 * @return DistributedMap - a distributed map instance based on the specified properties and configuration.
	 */
	public abstract DistributedMap getMapInstance( String mapName, Map<String, String> params )  throws InvalidMapException;

	/**
	 * Get a Map instance using the name and properties, if provided.  Properties are not required.
	 * This method will essentially get or create a distributed Map based on the environment specific 
	 * to the underlying Factory. 
	 * 
	 * @param mapName - string name of the distributed map.
	 * @param params - properties that extend the configuration of the specified map.
	 * @param bundleNames - string list of bundle names associated with the map, this can be null.
	 * 
	 * @return DistributedMap - a distributed map instance based on the specified properties and configuration.
	 */
	public abstract DistributedMap getMapInstance( String mapName, Map<String, String> params, List<String> bundleNames )  throws InvalidMapException;
	
	/**
	 * Returns the singleton factory, creating it on first use: a WebSphere based
	 * factory when running in a WebSphere cluster, otherwise a local one.
	 */
	public static DistributedMapFactory getInstance(){
		// The class lock makes the null check and the creation one step, so threads racing on the
		// first call still end up with a single factory. Every call takes this lock, even after
		// the factory exists.
		synchronized(DistributedMapFactory.class){
			if( _instance == null ){
				// Both checks must hold: a WebSphere server that is not in a cluster gets the
				// local factory, so its maps are shared only within that JVM.
				if(WASHelper.isWebSphere() && WASHelper.isCluster()){
					// The factory picked on the first call is kept for the life of the class;
					// later calls never pick again.
					_instance = new WebsphereDistributedMapFactory();
				} else {
					_instance = new LocalDistributedMapFactory();
				}
			}
		}

		// Reading after the synchronized block still sees the assigned factory, because this
		// thread either assigned it or acquired the same lock after the thread that did.
		return _instance;
	}
}
