package com.dradenix.router;

/**
 * One route of the registry: the class a path opens, the path and the key it is filed under.
 */
public class RouteMeta {

    public final String className;
    public final String path;
    public final String key;

    public RouteMeta(String className, String path, String key) {
        this.className = className;
        this.path = path;
        this.key = key;
    }
}
