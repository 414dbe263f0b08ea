/*
 * Looks up a ClassLoader by class name in a static map and returns null for names that have no
 * entry.
 */
package com.torsabex.mvc.config;

import java.util.HashMap;
import java.util.Map;

public class ClassLoaderConfig {
    private static Map<String,ClassLoader> map = new HashMap<>();
    public static ClassLoader getClassLoader(String className)
    {
        if(null==map) return null;

        return map.get(className);
    }
}
