package com.install4j.config.bundle;

/**
 * The JRE bundle of an executable media file: taken from a bundle file (mode 1) or a directory
 * (mode 2), inside the executable or beside it, and whether the installer may run without it.
 */
public class JreBundleConfig extends com.install4j.config.jre.JreBundleConfig {
    public static final int MODE_FILE = 1;
    public static final int MODE_DIRECTORY = 2;

    private int jreBundleMode = MODE_FILE;
    private String jreBundleFile = "";
    private String jreBundleDirectory = "";
    private boolean external;
    private boolean optional;

    public int getJreBundleMode() {
        return jreBundleMode;
    }

    public void setJreBundleMode(int jreBundleMode) {
        this.jreBundleMode = jreBundleMode;
    }

    public String getJreBundleFile(boolean resolve) {
        return jreBundleFile;
    }

    public void setJreBundleFile(String jreBundleFile) {
        this.jreBundleFile = jreBundleFile;
    }

    public String getJreBundleDirectory(boolean resolve) {
        return jreBundleDirectory;
    }

    public void setJreBundleDirectory(String jreBundleDirectory) {
        this.jreBundleDirectory = jreBundleDirectory;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }
}
