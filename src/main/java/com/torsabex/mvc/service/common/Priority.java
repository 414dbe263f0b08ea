/*
 * Priority levels as ordered ints from -2 (lowest) to 2 (highest), with normal, 0, as the default.
 */
package com.torsabex.mvc.service.common;

/**
 * @category public
 */
public interface Priority {
	// do not modify the value
    final static int PRIORITY_LOWEST = -2;
	final static int PRIORITY_LOWER =  -1;
    final static int PRIORITY_NORMAL = 0;
    final static int PRIORITY_HIGHER =  1;
    final static int PRIORITY_HIGHEST =  2;
    final static int DEFAULT_PRIORITY = PRIORITY_NORMAL;
}
