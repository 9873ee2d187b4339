/*
 * Stand-in for the application server's object cache: a listener of invalidations.
 */
package com.ibm.websphere.cache;

public interface InvalidationListener
{
}
