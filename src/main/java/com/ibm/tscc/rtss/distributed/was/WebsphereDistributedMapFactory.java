/*
 * Creates DistributedMap instances by looking up a WebSphere cache map through JNDI, setting its
 * sharing policy, and wrapping it in DistributedMapWrapper with retry and serialization settings.
 * The one- and two-argument getMapInstance forms pass null for the params and the bundle list, and
 * both end in the three-argument form. Retry settings arrive in the params map as strings and are
 * parsed by lenient helpers that fall back to defaults on missing or bad text.
 */
package com.ibm.tscc.rtss.distributed.was;

import com.ibm.tscc.rtss.distributed.DistributedMap;
import com.ibm.tscc.rtss.distributed.DistributedMapFactory;
import com.ibm.tscc.rtss.distributed.InvalidMapException;
import com.ibm.tscc.rtss.osgi.EclipseController;

import java.util.List;
import java.util.Map;

public class WebsphereDistributedMapFactory extends DistributedMapFactory
{
    public static final String WebsphereDistributedMapFactory_java_sourceCodeID =
        "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";
    public static final String WebsphereDistributedMapFactory_java_copyright =
        "Licensed Materials - Property of Acme\n"
            + "5724-S24\n"
            + "(C) Copyright Acme 2009. All Rights Reserved.\n"
            + "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Acme.\n";

    private static final int DEFAULT_RETRY_LIMIT = 10;
    /**
     * Package-visible so DistributedMapWrapper can apply it when retries are requested without a
     * delay.
     */
    static final int DEFAULT_RETRY_DELAY = 2000; //ms
  

    private int _defaultSharingPolicy = 2;
    /**
     * Fallbacks for the retry params; a zero in either field makes getMapInstance use the class
     * constant instead.
     */
    private int _getRetryLimit = DEFAULT_RETRY_LIMIT;
    private int _getRetryDelay = DEFAULT_RETRY_DELAY;
    private boolean _disableSerialization = false;


    /**
     * Returns defaultOnError for null, empty or unparseable text, so "12" gives 12 and "abc" gives
     * the default. Negative numbers pass through and are later clamped to zero by the wrapper.
     */
    private static int getInt(String intString, int defaultOnError)
    {
        if (intString == null || intString.length() == 0)
        {
            return defaultOnError;
        }
        try
        {
            return Integer.parseInt(intString);
        }
        catch (Exception e)
        {
            return defaultOnError;
        }
    }


    /**
     * Null or empty text gives the default; any other text gives true only when it equals "true"
     * ignoring case, so "yes" gives false.
     */
    private static boolean getBool(String boolString, boolean defaultOnError)
    {
        if (boolString == null || boolString.length() == 0)
        {
            return defaultOnError;
        }
        try
        {
            return Boolean.valueOf(boolString).booleanValue();
        }
        catch (Exception e)
        {
            return defaultOnError;
        }
    }


    @Override
    public DistributedMap getMapInstance(String mapName, Map params)
        throws InvalidMapException
    {
        return getMapInstance(mapName, params, null);
    }


    @Override
    public DistributedMap getMapInstance(String mapName)
        throws InvalidMapException
    {
        return getMapInstance(mapName, null);
    }


    @Override
    public DistributedMap getMapInstance(String mapName, Map params,
        List bundleNames)
        throws InvalidMapException
    {
        com.ibm.websphere.cache.DistributedMap dm;
        // A lookup that finds nothing returns null to the caller instead of throwing. Any
        // exception from the lookup or from setting the policy is wrapped in InvalidMapException.
        try
        {
            // Lookup the Map via JNDI
            dm = (com.ibm.websphere.cache.DistributedMap) EclipseController.jndiLookup(mapName);

            if (dm == null)
            {
                return null;
            }

            // Set the sharing policy
            dm.setSharingPolicy(_defaultSharingPolicy);
        }
        catch (IllegalArgumentException e)
        {
            throw new InvalidMapException(e);
        }
        catch (Exception e)
        {
            // Some other failure
            throw new InvalidMapException(e);
        }

        // Without params, or unless PARAM_DO_RETRY parses as true, both stay 0 and the wrapper
        // makes a single lookup per get with no sleeping.
        int delay = 0;
        int retries = 0;
        
        if (params != null)
        {
            // Checking doRetry
            boolean doretry = getBool((String)params.get(PARAM_DO_RETRY), false);
            
            if (doretry)
            {
                String retryLimit = (String)params.get(PARAM_RETRY_LIMIT);
                // Example: doRetry "true" with no limit and a delay of "abc", and the fields at
                // their initial values, gives 10 retries and 2000 ms.
                retries = getInt(retryLimit, _getRetryLimit == 0 ? DEFAULT_RETRY_LIMIT : _getRetryLimit);

                String retryDelay = (String)params.get(PARAM_RETRY_DELAY);
                delay = getInt(retryDelay, _getRetryDelay == 0 ? DEFAULT_RETRY_DELAY : _getRetryDelay);
            }
        }
       
        DistributedMapWrapper dmw = new DistributedMapWrapper(dm, _defaultSharingPolicy, _disableSerialization,
                retries, delay);
       
        // With serialization disabled no value is ever decoded, so the bundle list is not stored.
        if (!_disableSerialization)
        {
            // Ensure the bundles of any serialized objects are found
            dmw.setBundleNames(bundleNames);
        }
        return dmw;     
    }
}
