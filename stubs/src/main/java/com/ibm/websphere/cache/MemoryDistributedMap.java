/*
 * Stand-in for the application server's object cache: an in-memory DistributedMap for one JVM.
 * Priority and dependency ids are ignored.
 */
package com.ibm.websphere.cache;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryDistributedMap extends AbstractMap implements DistributedMap
{
    private final Map _entries = new HashMap();

    /** Key to the time, in ms, after which its entry reads as absent. */
    private final Map _expiries = new HashMap();

    /**
     * Listeners are only stored here: nothing calls them on invalidation, removal or expiry. The
     * server's cache, unlike this stub, sends invalidation events to its registered listeners.
     */
    private final List _listeners = new ArrayList();

    private int _sharingPolicy;

    public synchronized Set entrySet()
    {
        expire();
        return _entries.entrySet();
    }

    public synchronized Object get(Object key)
    {
        expire();
        return _entries.get(key);
    }

    public synchronized Object put(Object key, Object value)
    {
        _expiries.remove(key);
        return _entries.put(key, value);
    }

    /**
     * The sharingPolicy argument is ignored and only the map-wide policy is kept. The server's
     * cache, unlike this stub, applies the sharing policy to each entry.
     */
    public synchronized Object put(Object key, Object value, int priority, int timeToLive,
        int sharingPolicy, Object[] dependencyIds)
    {
        Object old = put(key, value);
        if (timeToLive > 0)
        {
            _expiries.put(key, Long.valueOf(System.currentTimeMillis() + timeToLive * 1000L));
        }
        return old;
    }

    public synchronized Object remove(Object key)
    {
        _expiries.remove(key);
        return _entries.remove(key);
    }

    public void invalidate(Object key)
    {
        remove(key);
    }

    public void invalidate(Object key, boolean waitOnInvalidation)
    {
        remove(key);
    }

    public synchronized int getSharingPolicy()
    {
        return _sharingPolicy;
    }

    public synchronized void setSharingPolicy(int sharingPolicy)
    {
        _sharingPolicy = sharingPolicy;
    }

    public synchronized boolean addInvalidationListener(InvalidationListener listener)
    {
        return !_listeners.contains(listener) && _listeners.add(listener);
    }

    public synchronized boolean removeInvalidationListener(InvalidationListener listener)
    {
        return _listeners.remove(listener);
    }

    public boolean enableListener(boolean enable)
    {
        return true;
    }

    /** Drops the entries whose time to live has passed. */
    private void expire()
    {
        long now = System.currentTimeMillis();
        Iterator iter = _expiries.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry expiry = (Map.Entry) iter.next();
            if (now >= ((Long) expiry.getValue()).longValue())
            {
                _entries.remove(expiry.getKey());
                iter.remove();
            }
        }
    }
}
