package com.ibm.tscc.rtss.distributed.utils;

import com.ibm.tscc.rtss.common.b64.BASE64Utility;
import com.ibm.tscc.rtss.common.util.FixedMaxEntriesMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class MapUtils {
	
	final String MapUtils_java_sourceCodeID = "$Id: %Z%%M% %I% %W% %G% %U% $";
    public static final String MapUtils_java_copyright =
        "Licensed Materials - Property of IBM\n" +
        "5724-S24\n" +
        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public static final Logger _logger = Logger.getLogger(MapUtils.class.getName());
    
	/** Given an object, encode it as a String of 7 bit printable ascii chars
	 * @param obj The object to encode. The object must implement the java
     * serializable interface.
	 * @return Returns an encoded string.
	 */
	public static String encodeObject(Object obj){
		
    	// null encodes to an empty string, and decodeObject turns an empty string back into null.
    	if (obj != null)
    	{
    		// We use ObjectOutputStream as it conveniently handles serialization 
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	try
        	{
        		ObjectOutputStream oos = new ObjectOutputStream(baos);
        		oos.writeObject(obj);
        	}
        	catch ( IOException e )
        	{
       			// Writing to an in-memory stream fails here mainly for an object graph that cannot
       			// be serialized (NotSerializableException is an IOException). That failure is
       			// rethrown unchecked.
       			throw new RuntimeException (e);// There should not be any errors doing this
        	}
        	// Base64 output keeps the result printable ASCII.
        	return BASE64Utility.encode(baos.toByteArray());
    	}
    	else
    	{
    		return new String("");
    	}
	}

	/**
	 * Decoded results keyed by their encoded string, constructed with 50. A hit returns the same
	 * instance to every caller, so callers share it.
	 */
	private static Map<String, Object> _previousDecodes = new FixedMaxEntriesMap(50);
	
	/**
	 * @param eObject  The String containing base64 encoded object
	 * @param bundleNames  Names of the bundles to try for class resolution, may be null
	 * @return The decoded object
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object decodeObject(String eObject, List<String> bundleNames ) throws IOException, ClassNotFoundException
	{
		Object check = _previousDecodes.get(eObject);
		if(check!=null){
			return check;
		}
		if(eObject!=null&&eObject.length()>0){
			ByteArrayInputStream bais = new ByteArrayInputStream(BASE64Utility.decode(eObject));
			// The cache key ignores bundleNames, so a later hit returns the object as it was
			// resolved with the first bundle list used.
			ObjectInputStream ois = new UseContextLoaderInputStream(bais, bundleNames);
			Object ret = ois.readObject();
			synchronized(_previousDecodes){
				_previousDecodes.put(eObject, ret);
			}
			return ret;
		}
		return null;
	}
	
	/**
	 * Object input stream resolving classes through the given bundles first,
	 * then through the context classloader.
	 */
	private static class UseContextLoaderInputStream extends ObjectInputStream {
		
		public static final String Utils_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

	    public static final String Utils_java_copyright =
	        "Licensed Materials - Property of IBM\n" +
	        "5724-S24\n" +
	        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
	        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
	        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

		private List<String> _bundleNames = null;
		
		
		/**
		 * @param in
		 * @param bundleNames
		 * @throws IOException
		 */
		public UseContextLoaderInputStream(InputStream in, List<String> bundleNames) throws IOException {
			super(in);
			_bundleNames = bundleNames;
		}

		/* (non-Javadoc)
		 * @see java.io.ObjectInputStream#resolveClass(java.io.ObjectStreamClass)
		 */
		protected Class resolveClass(ObjectStreamClass desc) throws IOException {
			// Fall back on the context classloader instead of the default
			ClassLoader cloader = Thread.currentThread().getContextClassLoader();
			
			// if there is no context classloader, use the classloader for this *class*
			if (cloader == null) {
				// getClass() here is UseContextLoaderInputStream, nested in MapUtils.
				cloader = getClass().getClassLoader();
			}
			
			// Get the name of the desired class from the stream
			String name = desc.getName();
			
			Class result = null;
			
			// Bundles are tried in list order and the first that loads the class wins. Names with
			// no installed bundle are skipped.
			if (_bundleNames != null) {
				Iterator<String> i = _bundleNames.iterator();
				while (i.hasNext()) {
					Bundle bundle = Platform.getBundle(i.next());
					if (bundle == null) {
						continue;
					}
					try {
						result = bundle.loadClass(name);
						break;
					} catch (ClassNotFoundException e) {
						// class not found in that bundle, continue
					}
				}
			}
			
			// Now do the loading from the cloader for the current thread...
			if (result == null) {
				try {
					// Passing true runs the class's static initializers if they have not run yet.
					result = Class.forName(name, true, cloader);
				} catch (ClassNotFoundException e) {
					// When neither the bundles nor the loader know the class, the exception is
					// only printed and null is returned to readObject.
					e.printStackTrace();
				}
			}
			return result;
		}
	}
}
