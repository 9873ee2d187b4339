package com.ibm.tscc.rtss.distributed;

import java.util.Map;

/**
 * The DistributedMap extends the capabilities of the standard Map to add 
 * the ability to considerate sharing, expiration, and whatever distribution specific 
 * capabilities of the underlying distribution platform.
 * 
 * $Id: %Z%%M%    %I%  %W%  %G%  %U% $
 *
 */
public interface DistributedMap extends Map {

	/**
	 * Fields in an interface are implicitly public, static and final, so these two strings are
	 * constants inherited by every implementation, LocalDistributedMap included; the explicit
	 * static and final modifiers change nothing.
	 */
	static final String DistributedMap_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    static final String DistributedMap_java_copyright =
        "Licensed Materials - Property of IBM\n" +
        "5724-S24\n" +
        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
	
	/**
	 * The put method extends the capabilities of the standard Map 
	 * put method to allow for a priority, timeToLive and dependencyIds.  
	 * 
	 * These parameters apply to the map entry identified by the key.
	 * 
	 * The timeToLive value specifies the number of seconds an entry is allowed 
	 * to live in the map before it is expired automatically.  The priority and 
	 * dependencyIds are used only if supported by the implementation.
	 * 
	 * @see java.util.Map#put(Object, Object)
	 */
	public Object put(Object key, Object value, int priority, int timeToLive, Object[] dependencyIds);
}
