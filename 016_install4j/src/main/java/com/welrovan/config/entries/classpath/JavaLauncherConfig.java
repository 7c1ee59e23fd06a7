package com.welrovan.config.entries.classpath;

import com.welrovan.config.model.classpath.ClassPathEntries;

/**
 * The archive that holds the main class of a launcher.
 */
public class JavaLauncherConfig extends ClassPathEntries.Archive {
    private final String mainClass;

    public JavaLauncherConfig(String mainClass) {
        super(null);
        this.mainClass = mainClass;
    }

    public String getMainClass() {
        return mainClass;
    }

    public String getJarPath() {
        return getPath();
    }

    public void setJarPath(String jarPath) {
        setPath(jarPath);
    }
}
