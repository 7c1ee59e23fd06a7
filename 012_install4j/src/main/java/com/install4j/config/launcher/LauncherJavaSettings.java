package com.install4j.config.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The Java settings of a launcher: its class path and module path entries.
 */
public class LauncherJavaSettings {
    private final JavaConfig javaConfig = new JavaConfig();

    /**
     * Brings the settings into the form the build reads: blank entries are dropped.
     */
    public void prepare() {
        javaConfig.classPath.entries.removeIf(entry -> entry.trim().isEmpty());
    }

    public JavaConfig getJavaConfig() {
        return javaConfig;
    }

    public LauncherJavaSettings copy() {
        LauncherJavaSettings copy = new LauncherJavaSettings();
        copy.javaConfig.classPath.entries.addAll(javaConfig.classPath.entries);
        return copy;
    }

    public static class JavaConfig {
        private final ClassPath classPath = new ClassPath();

        public ClassPath getClassPath() {
            return classPath;
        }
    }

    /**
     * Locations of jar files and directories, absolute or relative to the project.
     */
    public static class ClassPath {
        private final List<String> entries = new ArrayList<>();

        public List<String> getEntries(boolean resolve) {
            return entries;
        }
    }
}
