/*
 * Stand-in for the application server's object cache: only the members the library calls.
 */
package com.ibm.websphere.cache;

import java.util.Map;

public interface DistributedMap extends Map
{
    /**
     * Puts the entry with a time to live in seconds (0 or less: no expiry) and a sharing policy.
     */
    Object put(Object key, Object value, int priority, int timeToLive, int sharingPolicy,
        Object[] dependencyIds);

    void invalidate(Object key);

    void invalidate(Object key, boolean waitOnInvalidation);

    int getSharingPolicy();

    void setSharingPolicy(int sharingPolicy);

    boolean addInvalidationListener(InvalidationListener listener);

    boolean removeInvalidationListener(InvalidationListener listener);

    boolean enableListener(boolean enable);
}
