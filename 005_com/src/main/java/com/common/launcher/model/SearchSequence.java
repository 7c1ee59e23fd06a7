package com.common.launcher.model;

import com.framework.beans.InstallerContext2;

import java.util.ArrayList;
import java.util.List;

/**
 * The places a launcher searches for a Java runtime, in the order they are tried.
 */
public class SearchSequence {
    private final List<Object> entries = new ArrayList<Object>();

    public List<Object> getEntries() {
        return entries;
    }

    /**
     * A Java runtime directory (e.g. the bundled "jre"), relative to the installation directory.
     * Two entries for the same path are equal.
     */
    public static class JreSearchEntry {
        private final InstallerContext2 project;
        private String path = "";
        private boolean enabled = true;

        public JreSearchEntry(InstallerContext2 project) {
            this.project = project;
        }

        public InstallerContext2 getProject() {
            return project;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean equals(Object o) {
            return o instanceof JreSearchEntry && path.equals(((JreSearchEntry) o).path);
        }

        public int hashCode() {
            return path.hashCode();
        }

        public String toString() {
            return path;
        }
    }
}
