package com.common.config.elements;

import com.common.config.LauncherSettings;
import com.framework.beans.InstallerContext2;

/**
 * How a launcher finds its Java runtime: the startup entries that are tried in order, and files
 * that are put beside the class path.
 */
public class StartupType {
    private final String name;

    public StartupType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    /**
     * One way to look for a Java runtime, of a project.
     */
    public static class StartupEntry {
        private final InstallerContext2 project;
        private String type = "";
        private String location = "";

        public StartupEntry(InstallerContext2 project) {
            this.project = project;
        }

        public InstallerContext2 getProject() {
            return project;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        private String name = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Entries of the same name, type and location are equal.
         */
        public boolean equals(Object o) {
            if (!(o instanceof StartupEntry)) {
                return false;
            }
            StartupEntry other = (StartupEntry) o;
            return name.equals(other.name) && type.equals(other.type) && location.equals(other.location);
        }

        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * A file of a launcher that is read as a resource; a file that is not included is only
     * registered, not put into the media file.
     */
    public static class ResourceFile {
        private final LauncherSettings settings;
        private String path = "";
        private boolean included = true;

        public ResourceFile(LauncherSettings settings) {
            this.settings = settings;
        }

        public LauncherSettings getSettings() {
            return settings;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isIncluded() {
            return included;
        }

        public void setIncluded(boolean included) {
            this.included = included;
        }
    }
}
