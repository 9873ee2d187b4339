package com.ibm.tscc.rtss.distributed;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The LocalDistributedMap is simply a Map implementation based on a HashMap and 
 * implements the API of the DistributedMap.  Its capabilities are applied only 
 * to map usage within a single JVM; instances are managed by the 
 * LocalDistributedMapFactory.
 * 
 * $Id: %Z%%M%    %I%  %W%  %G%  %U% $
 *
 */
public class LocalDistributedMap implements DistributedMap {

	public static final String LocalDistributedMap_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String LocalDistributedMap_java_copyright =
        "Licensed Materials - Property of IBM\n" +
        "5724-S24\n" +
        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	/** 
	 * This is the underlying map used to implement all of the functions of
	 * the DistributedMap interface for a single JVM.
	 */
	private Map _actualMap = Collections.synchronizedMap(new HashMap());
	
	/** 
	 * This is the instance of the EntryExpirer used to control the expiration of 
	 * entries in this local map based on a timeToLive.
	 */
	private EntryExpirer _entryExpirer;
	
	/** 
	 * This is the timer instance used to ensure that entries with a timeToLive will be 
	 * removed once they have expired.  If a timeToLive is not specified on
	 * a put these entries will never be expired.
	 */
	private Timer _expiryTimer;

	/** 
	 * This is the LocalDistributedMap specific constructor that sets up the period
	 * that the EntryExpirer will be run to cleanup expired entries.
	 */
	public LocalDistributedMap(long expirationCheckFrequency){
		// A daemon timer thread, so a pending expiry check never keeps the JVM from exiting.
		_expiryTimer = new Timer(true);
		_entryExpirer = new EntryExpirer();
		// The first run is immediate and later runs follow every expirationCheckFrequency ms, with
		// fixed delay. An entry can therefore outlive its timeToLive by up to one period: 5 s with
		// a 10000 ms period can last about 15 s.
		_expiryTimer.schedule(_entryExpirer, new Date(), expirationCheckFrequency);
	}
	
	/** 
	 * Delegate to the underlying managed map.
	 */
	public void clear() {
		// Deadlines are cleared first so that none is left for a key that is gone.
		_entryExpirer.removeAllKeys();
		_actualMap.clear();
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public boolean containsKey(Object key) {
		return _actualMap.containsKey(key);
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public boolean containsValue(Object value) {
		return _actualMap.containsValue(value);
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public Set entrySet() {
		return _actualMap.entrySet();
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public boolean equals(Object obj) {
		return (_actualMap.equals(obj));
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public Object get(Object key) {
		return _actualMap.get(key);
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public int hashCode() {
		return _actualMap.hashCode();
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public boolean isEmpty() {
		return _actualMap.isEmpty();
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public Set keySet() {
		return _actualMap.keySet();
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public Object put(Object key, Object value) {
		// A plain put drops any pending deadline, so a replaced entry without timeToLive stays
		// until removed. The timeToLive put depends on this running before it adds the new
		// deadline.
		_entryExpirer.removeKey(key);
		return _actualMap.put(key, value);
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public void putAll(Map t) {
		// Every incoming key loses its deadline before the copy, matching the single put.
		for (Object key : t.keySet()) {
			_entryExpirer.removeKey(key);
		}
		_actualMap.putAll(t);
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public Object remove(Object key) {
		_entryExpirer.removeKey(key);
		return _actualMap.remove(key);
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public int size() {
		return _actualMap.size();
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public String toString() {
		return _actualMap.toString();
	}

	/** 
	 * Delegate to the underlying managed map.
	 */
	public Collection values() {
		return _actualMap.values();
	}
	
	/** 
	 * Put the key value pair into the map and schedule it to expire after
	 * timeToLive, which is specified as an integer value based on seconds.
	 * The priority and dependencyIds arguments are ignored by this local map.
	 */
	public Object put(Object key, Object value, int priority, int timeToLive, Object[] dependencyIds) {

		// Negative values are rejected before the map is touched. Zero is allowed: the deadline is
		// now, so the entry goes on the next timer run.
		if( timeToLive < 0 ) {
			throw new IllegalArgumentException("The time to live value is invalid: " + timeToLive);
		}
		
		Object ret = put(key, value);
		// Seconds become milliseconds in long arithmetic so large values do not overflow int. For
		// example, 30 gives 30000 ms.
		_entryExpirer.addKey(key, timeToLive * 1000L);
		return ret;
	}
	
	/**
	 * This private class is an implementation of a TimerTask to cleanup local map
	 * entries that have expired and are supposed to be deleted from the map.
	 */
	private class EntryExpirer extends TimerTask {
		
		public static final String EntryExpirer_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

	    public static final String EntryExpirer_java_copyright =
	        "Licensed Materials - Property of IBM\n" +
	        "5724-S24\n" +
	        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
	        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
	        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";
		
		/**
		 * Key to expiry Date, only for keys put with a timeToLive. It is guarded by this task's
		 * monitor.
		 */
		private Map _expiringKeys;

		/**
		 * The only constructor of the EntryExpirer sets up the underlying map for housekeeping of 
		 * entries within the local map based on a timeToLive.
		 */
		public EntryExpirer() {
			_expiringKeys = new HashMap();
		}
		
		/**
		 * Add a name and a ttl(time to live) to the Expirer housekeeper list.
		 */
		public synchronized void addKey(Object keyName, long ttl) {
			_expiringKeys.put(keyName, new Date(System.currentTimeMillis() + ttl));
		}
		
		/**
		 * remove a name from the Expirer housekeeper list.
		 */
		public synchronized void removeKey(Object keyName) {
			_expiringKeys.remove(keyName);
		}
		
		/**
		 * remove all names from the Expirer housekeeper list.
		 */
		public synchronized void removeAllKeys() {
			_expiringKeys.clear();
		}

		/**
		 * Iterate through the expiring keys and remove any items that
		 * have expired (based on timeToLive) from the underlying map. 
		 */
		public void run() {
			// Holding the expirer's monitor makes addKey and removeKey wait during the sweep.
			// _actualMap.remove then takes the synchronized map's lock, so the order is expirer
			// first, then map.
			synchronized(this) {
				Date now = new Date();
				Iterator iter = _expiringKeys.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					// Strictly after: an entry exactly at its deadline stays until the next run.
					if (now.after((Date) entry.getValue())) {
						Object key = entry.getKey();
						// Removing through the iterator is what avoids a
						// ConcurrentModificationException in the middle of the loop.
						iter.remove();
						_actualMap.remove(key);
					}
				}
			}
		}
	}
}
