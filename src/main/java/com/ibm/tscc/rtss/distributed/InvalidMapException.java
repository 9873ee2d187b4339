/*
 * Exception type that the getMapInstance methods of the map factories declare. Each constructor
 * only forwards its arguments to the matching RTSSException constructor, so message text, cause
 * chaining and bundle lookup all happen in that superclass.
 */
package com.ibm.tscc.rtss.distributed;

import com.ibm.tscc.rtss.exception.RTSSException;

public class InvalidMapException extends RTSSException {

	/**
	 * A fixed serialization version keeps serialized instances readable as long as this value
	 * stays unchanged.
	 */
	private static final long serialVersionUID = 1L;

    public static final String InvalidMapException_java_sourceCodeID =
        "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String InvalidMapException_java_copyright =
        "Licensed Materials - Property of IBM\n" +
        "5724-S24\n" +
        "(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with IBM Corp.\n";

	public InvalidMapException() {
	}

	/**
	 * @param message
	 */
	public InvalidMapException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public InvalidMapException(Exception cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public InvalidMapException(String message, Exception cause) {
		super(message, cause);
	}

	/**
	 * @param bundle
	 * @param mkey
	 * @param objects
	 */
	public InvalidMapException(String bundle, String mkey, Object[] objects) {
		// The bundle name, message key and argument array are passed on unchanged, and
		// RTSSException decides how they become message text.
		super(bundle, mkey, objects);
	}

	/**
	 * @param bundle
	 * @param mkey
	 * @param objects
	 * @param cause
	 */
	public InvalidMapException(String bundle, String mkey, Object[] objects, Exception cause) {
		super(bundle, mkey, objects, cause);
	}

}
