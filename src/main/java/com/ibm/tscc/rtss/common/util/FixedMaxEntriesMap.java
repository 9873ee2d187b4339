/*
 * Keeps at most a fixed number of entries in a LinkedHashMap by discarding the entry inserted
 * longest ago. The map is in insertion order, so putting a value under a key that is already
 * present does not move that key. The limit is given once, at construction, and cannot be changed
 * afterwards.
 */
package com.ibm.tscc.rtss.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map holding at most maxEntries entries: a put that would go past it drops the oldest.
 */
public class FixedMaxEntriesMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	public static final String FixedMaxEntriesMap_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String FixedMaxEntriesMap_java_copyright =
        "Licensed Materials - Property of Acme\n" +
        "5724-S24\n" +
        "(C) Copyright Acme 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme.\n";

	private int _maxEntries;

	public FixedMaxEntriesMap(int maxEntries) {
		_maxEntries = maxEntries;
	}

	/**
	 * LinkedHashMap calls this after each put and putAll entry, and one call adds at most one
	 * entry, so removing one eldest entry keeps the size within the limit. With a limit of 2,
	 * putting a, b and c leaves b and c. With a limit of 0 or less, every put empties the map
	 * again.
	 */
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > _maxEntries;
	}
}
