package com.ibm.tscc.rtss.common.util;

/**
 * Tells what this JVM runs in: an application server sets the system property
 * was.install.root on its JVMs, and a cluster's members name their cluster in
 * was.cluster.name.
 */
public class WASHelper {

	public static final String WASHelper_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";

    public static final String WASHelper_java_copyright =
        "Licensed Materials - Property of Acme\n" +
        "5724-S24\n" +
        "(C) Copyright Acme 2009. All Rights Reserved.\n" +
        "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Acme.\n";

	public static boolean isWebSphere() {
		// Only presence counts, so an empty value still reads as an application server.
		return System.getProperty("was.install.root") != null;
	}

	public static boolean isCluster() {
		// An unset or empty name means no cluster. This check does not look at was.install.root.
		String clusterName = System.getProperty("was.cluster.name");
		return clusterName != null && clusterName.length() > 0;
	}
}
