package com.app;

import java.net.URL;

/**
 * Finds resources on the class path of the program.
 */
public class ResourceLocator {

    private ResourceLocator() {
    }

    /**
     * The resource with the path relative to the class path root, or null.
     */
    public static URL findResource(String path) {
        String name = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader loader = ResourceLocator.class.getClassLoader();
        return loader == null ? ClassLoader.getSystemResource(name) : loader.getResource(name);
    }
}
