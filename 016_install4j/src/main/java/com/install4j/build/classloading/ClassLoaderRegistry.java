package com.install4j.build.classloading;

import java.net.URLClassLoader;

/**
 * Holds the class loader of the custom code of the media file that is being built, so that the
 * custom code can be loaded during the build; the build clears it when a media file is done.
 */
public class ClassLoaderRegistry {
    private static final ClassLoaderRegistry INSTANCE = new ClassLoaderRegistry();

    private URLClassLoader classLoader;

    public static ClassLoaderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the class loader of the current media file, or null to release it.
     */
    public synchronized void setClassLoader(URLClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public synchronized URLClassLoader getClassLoader() {
        return classLoader;
    }
}
