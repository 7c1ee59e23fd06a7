package com.install4j.media.classes;

import java.net.URLClassLoader;

/**
 * Holds the class loader of the project's custom code while a build runs. The build sets it to
 * null at the end, so the loaded jar files are released.
 */
public class CustomCodeLoader {
    private static final CustomCodeLoader instance = new CustomCodeLoader();

    private URLClassLoader classLoader;

    public static CustomCodeLoader getInstance() {
        return instance;
    }

    public synchronized URLClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * The previous class loader is closed.
     */
    public synchronized void setClassLoader(URLClassLoader classLoader) {
        if (this.classLoader != null && this.classLoader != classLoader) {
            try {
                this.classLoader.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        this.classLoader = classLoader;
    }
}
