package com.ibm.tscc.rtss.exception;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The checked exception of the RTSS components.  Its message is given directly, or
 * taken by key from a resource bundle and formatted with arguments.
 */
public class RTSSException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String RTSSException_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String RTSSException_java_copyright =
        "Licensed Materials - Property of Acme\n" +
        "5724-S24\n" +
        "(C) Copyright Acme 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme.\n";

	public RTSSException() {
	}

	public RTSSException(String message) {
		super(message);
	}

	public RTSSException(Exception cause) {
		super(cause);
	}

	public RTSSException(String message, Exception cause) {
		super(message, cause);
	}

	/**
	 * The bundle is loaded for the default locale; a missing bundle or key is handled in
	 * formatMessage.
	 */
	public RTSSException(String bundle, String mkey, Object[] objects) {
		super(formatMessage(bundle, mkey, objects));
	}

	public RTSSException(String bundle, String mkey, Object[] objects, Exception cause) {
		super(formatMessage(bundle, mkey, objects), cause);
	}

	/**
	 * The message under mkey in the bundle, formatted with objects by MessageFormat;
	 * the key itself where the bundle or the key is not found.
	 */
	private static String formatMessage(String bundle, String mkey, Object[] objects) {
		try {
			// MessageFormat reads a single quote as an escape, so a message needs '' for an
			// apostrophe. Null bundle or key throws NullPointerException, which is not caught
			// here.
			return MessageFormat.format(ResourceBundle.getBundle(bundle).getString(mkey), objects);
		} catch (MissingResourceException e) {
			return mkey;
		}
	}
}
