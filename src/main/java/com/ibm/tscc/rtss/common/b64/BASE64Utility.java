/*
 * Converts byte arrays to standard Base64 text and back through java.util.Base64's basic encoder
 * and decoder, so the output has '=' padding and no line breaks: three bytes become four
 * characters, and two bytes become four characters ending in one '='.
 */
package com.ibm.tscc.rtss.common.b64;

import java.util.Base64;

/**
 * Base64 encoding of bytes to printable strings and back.
 */
public class BASE64Utility {

	public static final String BASE64Utility_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String BASE64Utility_java_copyright =
        "Licensed Materials - Property of Acme\n" +
        "5724-S24\n" +
        "(C) Copyright Acme 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme.\n";

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		// Throws IllegalArgumentException for characters outside the Base64 alphabet, for bad
		// padding and for line breaks, which the basic decoder does not accept.
		return Base64.getDecoder().decode(data);
	}
}
