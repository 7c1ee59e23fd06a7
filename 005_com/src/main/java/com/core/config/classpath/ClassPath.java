package com.core.config.classpath;

import com.common.config.LauncherSettings;
import com.common.config.launcher.classpath.FileItem;

/**
 * Entries of a launcher's class path that are made by the program itself (not in the launcher
 * wizard).
 */
public class ClassPath {

    /**
     * An archive on the class path of the given launcher; an optional archive may be missing at
     * run time.
     */
    public static class ClassPathEntry extends FileItem {
        private final LauncherSettings settings;
        private boolean optional;

        public ClassPathEntry(LauncherSettings settings) {
            this.settings = settings;
        }

        public LauncherSettings getSettings() {
            return settings;
        }

        public boolean isOptional() {
            return optional;
        }

        public void setOptional(boolean optional) {
            this.optional = optional;
        }
    }
}
