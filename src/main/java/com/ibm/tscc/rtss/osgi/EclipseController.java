/*
 * Fetches an object from JNDI by name through a fresh InitialContext. A name with nothing bound to
 * it gives null rather than an exception.
 */
package com.ibm.tscc.rtss.osgi;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class EclipseController {

	public static final String EclipseController_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String EclipseController_java_copyright =
        "Licensed Materials - Property of Acme\n" +
        "5724-S24\n" +
        "(C) Copyright Acme 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme.\n";

	/**
	 * Returns the object bound under name in a new InitialContext, or null where
	 * nothing is bound under it.
	 */
	public static Object jndiLookup(String name) throws NamingException {
		// A null or empty name is refused before any context is created, so the caller gets
		// IllegalArgumentException and not a NamingException.
		if (name == null || name.length() == 0) {
			throw new IllegalArgumentException("The JNDI name is empty");
		}
		InitialContext context = new InitialContext();
		try {
			return context.lookup(name);
		} catch (NameNotFoundException e) {
			return null;
		} finally {
			// Runs after the return and on every exception, so no context is left open.
			context.close();
		}
	}
}
