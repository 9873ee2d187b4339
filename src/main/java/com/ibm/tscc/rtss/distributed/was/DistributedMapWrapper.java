/*
 * Adapts a WebSphere cache DistributedMap to the program's own DistributedMap interface,
 * forwarding most calls straight to the backing map. When serialization is on, every non-null
 * value written by put or putAll, or probed by containsValue, is first encoded to a String through
 * MapUtils. Values read back by get, remove and put are decoded using the current bundle name
 * list. get can repeat a lookup that returns null a configured number of times, sleeping between
 * attempts. Set the bundle names before reading values, because each decode uses whatever list is
 * held at that moment.
 */
package com.ibm.tscc.rtss.distributed.was;

import com.ibm.tscc.rtss.distributed.DistributedMap;
import com.ibm.tscc.rtss.distributed.utils.MapUtils;
import com.ibm.websphere.cache.InvalidationListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps the Websphere implementation of DistributedMap, so that
 * we can provide our own implementations for methods if we need to.
 */
public class DistributedMapWrapper implements DistributedMap
{
    public static final String DistributedMapWrapper_java_sourceCodeID =
        "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";
    public static final String DistributedMapWrapper_java_copyright =
        "Licensed Materials - Property of Acme\n"
            + "5724-S24\n"
            + "(C) Copyright Acme 2009. All Rights Reserved.\n"
            + "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme.\n";

    private static final Logger _logger = Logger.getLogger(DistributedMapWrapper.class.getName());

    /**
     * Backing actual Websphere DistributedMap implementation.
     */
    private com.ibm.websphere.cache.DistributedMap _actualMap;
    
    /**
     * Save default sharing policy.
     */
    private int _sharingPolicy;
    
    /**
     * Settings for retrying the gets from the distributed map.
     */
    private int _retries = 0;
    /**
     * Milliseconds slept between get attempts; it only matters when _retries is above one, since
     * the last attempt never sleeps.
     */
    private int _delay = 0;
    
    /**
     * Set up can we serialize.
     */
    private boolean _serialize = true;
    
    /**
     * List of bundles that we will attempt to deserialize objects with.
     */
    private List<String> _bundleNames = null;
    
    /**
     * Negative retries or delay are clamped to zero. Asking for retries with no delay gets the
     * factory's 2000 ms default, so retries 3 and delay 0 become 3 lookups spaced 2000 ms apart.
     * disableSerialization is stored inverted as _serialize.
     */
    public DistributedMapWrapper(com.ibm.websphere.cache.DistributedMap map, int sharingPolicy,
            boolean disableSerialization, int retries, int delay)
    {
        _actualMap = map;
        _sharingPolicy = sharingPolicy;
        _retries = Math.max(0, retries);
        _delay = Math.max(0, delay);
        if (_retries > 0 && _delay == 0)
        {
            //Default retry delay
            _delay = WebsphereDistributedMapFactory.DEFAULT_RETRY_DELAY;
        }
        _serialize = !disableSerialization;
    }
    
    public boolean addInvalidationListener(InvalidationListener listener)
    {
        return _actualMap.addInvalidationListener(listener);
    }

    public void clear()
    {
        _actualMap.clear();
    }


    public boolean containsKey(Object key)
    {
        return _actualMap.containsKey(key);
    }


    public boolean containsValue(Object value)
    {
        // Stored values are encoded strings when serialization is on, so the probe is encoded the
        // same way before comparing; null is passed through unencoded.
        return _actualMap.containsValue(_serialize && value != null ? serialize(value) : value);
    }


    public boolean enableListener(boolean enabled)
    {
        return _actualMap.enableListener(enabled);
    }


    /**
     * Entries, keys and values come straight from the backing map as stored, so with serialization
     * on the values are encoded strings, not decoded objects.
     */
    public Set entrySet()
    {
        return _actualMap.entrySet();
    }


    @Override
    public boolean equals(Object obj)
    {
        return _actualMap.equals(obj);
    }


    /**
     * Makes at most max(1, _retries) lookups and stops at the first non-null result. Example with
     * _retries 3 and delay 2000: a miss sets tries to 2 and sleeps, a second miss sets it to 1 and
     * sleeps, and the third lookup leaves tries at 0 and ends the loop, logging failed after 3
     * tries and 4000 milliseconds. With _retries 0, tries drops to -1 after one lookup, so nothing
     * sleeps or logs.
     */
    public Object get(Object key)
    {
        Object res = null;

        int tries = _retries;

        do
        {
            res = _actualMap.get(key);
            tries--;

            // We either failed to get it, or we are done
            if (res == null && tries > 0)
            {
                if (_logger.isLoggable(Level.FINE))
                {
                    StringBuffer sb = new StringBuffer("DMAP get(");
                    sb.append(key).append(") failed. Sleep ");
                    sb.append(_delay);
                    sb.append(" milliseconds then retry.");
                    _logger.log(Level.FINE, sb.toString());
                }
                try
                {
                    Thread.sleep(_delay);
                }
                catch (InterruptedException e)
                {
                    // Keep the interrupt and stop retrying
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            else if ((tries + 1) != _retries)
            {
                // Only need to show message if we retried
                if (_logger.isLoggable(Level.FINE))
                {
                    // tries + 1 equals _retries only after the first lookup, so a first-try
                    // success or a single-attempt miss logs nothing here.
                    StringBuffer sb = new StringBuffer("DMAP get(");
                    sb.append(key).append(") ").append(res == null ? "failed" : "succeeded");
                    // _retries - tries counts the lookups made, and the sleeps taken are one
                    // fewer, hence the delay is multiplied by _retries - (tries + 1).
                    sb.append(" after ").append(_retries - tries);
                    sb.append(" tries and ").append(_delay * (_retries - (tries + 1)))
                        .append(" milliseconds.");
                    _logger.log(Level.FINE, sb.toString());
                }
            }
        }
        while (res == null && tries > 0);

        // A found value may be an encoded string and is decoded here; a decode failure yields
        // null, which looks the same as a miss.
        return objectInMapReturn(res);
    }


    /**
     * @param obj  The object returned from Websphere - check it and deserialize if necessary
     * @return     Deserialized object if applicable, or the object as it was if it isn't an encoded string.
     */
    private Object objectInMapReturn(Object obj)
    {
        // put and putAll store every non-null value as an encoded String while serialization is
        // on, so any String read back is handed to the decoder.
        if (obj != null && obj instanceof String && _serialize)   // Potentially a serialized object
        {
            return deserialize((String) obj);
        }
        else
        {
            return obj;
        }
    }


    public Object remove(Object key)
    {
        // The previous value is taken by remove before the key is invalidated, and it is decoded
        // on return like the result of get.
        Object ret = _actualMap.remove(key); 
        _actualMap.invalidate(key);
        return objectInMapReturn(ret);
    }

    public int getSharingPolicy()
    {
        // Reads the policy from the backing map, which can differ from the _sharingPolicy default
        // used by the five-argument put once setSharingPolicy has been called.
        return _actualMap.getSharingPolicy();
    }

    @Override
    public int hashCode()
    {
        return _actualMap.hashCode();
    }


    public void invalidate(Object key)
    {
        _actualMap.invalidate(key);
    }

    public void invalidate(Object key, boolean flag)
    {
        _actualMap.invalidate(key, flag);
    }


    public boolean isEmpty()
    {
        return _actualMap.isEmpty();
    }


    public Set keySet()
    {
        return _actualMap.keySet();
    }


    public Object put(Object key, Object value)
    {
        Object ret;
        if (_serialize && value != null)
        {
            // The backing map returns the previous value in stored form, so it is decoded before
            // returning.
            ret = _actualMap.put(key, serialize(value));
        }
        else
        {
            ret = _actualMap.put(key, value);
        }
        return objectInMapReturn(ret);
    }


    public Object put(Object key, Object value, int priority, int timeToLive, Object[] dependencyIds)
    {
        // Fills in the sharing policy given to the constructor, not the backing map's current one.
        return put(key, value, priority, timeToLive, _sharingPolicy, dependencyIds);
    }


    public Object put(Object key, Object value, int priority, int timeToLive, int sharingPolicy,
        Object[] dependencyIds)
    {
        Object ret;
        if (_serialize && value != null)
        {
            ret = _actualMap.put(key, serialize(value), priority, timeToLive, sharingPolicy, dependencyIds);
        }
        else
        {
            ret = _actualMap.put(key, value, priority, timeToLive, sharingPolicy, dependencyIds);
        }
        return objectInMapReturn(ret);
    }


    public void putAll(Map t)
    {
        // Encodes into a new map, so the caller's map is left unmodified; null values stay null
        // rather than being encoded.
        if (_serialize)
        {
            // Values are encoded as put encodes them.
            Map encoded = new HashMap();
            for (Object o : t.entrySet())
            {
                Map.Entry entry = (Map.Entry) o;
                encoded.put(entry.getKey(), entry.getValue() == null ? null : serialize(entry.getValue()));
            }
            t = encoded;
        }
        _actualMap.putAll(t);
    }


    public boolean removeInvalidationListener(InvalidationListener listener)
    {
        return _actualMap.removeInvalidationListener(listener);
    }


    public void setSharingPolicy(int sharingPolicy)
    {
        _actualMap.setSharingPolicy(sharingPolicy);
    }


    public int size()
    {
        return _actualMap.size();
    }


    @Override
    public String toString()
    {
        return _actualMap.toString();
    }


    public List getBundleNames()
    {
        return _bundleNames;
    }


    public void setBundleNames(List bundleNames)
    {
        // The list is kept by reference and read on every later decode.
        _bundleNames = bundleNames;
    }


    public Collection values()
    {
        return _actualMap.values();
    }


    /**
     * 
     * @param obj  Object to be encoded.
     * @return     Serialized/encoded object
     */
    private String serialize(Object obj)
    {
        // The encoded form is always a String, which is how objectInMapReturn recognizes values
        // that need decoding.
        return MapUtils.encodeObject(obj);
    }


    /**
     * 
     * @param s  String containing encoded object
     * @return   Deserialized object.
     */
    private Object deserialize(String s)
    {
        try
        {
            // The bundle names go to the decoder with each call. Any exception is printed and
            // turned into null, so callers see a failed decode as an absent value.
            return MapUtils.decodeObject(s, _bundleNames);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

}
