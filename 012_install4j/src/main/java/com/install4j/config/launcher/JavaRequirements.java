package com.install4j.config.launcher;

/**
 * The Java versions that a launcher accepts, e.g. "11" to "17" (empty for no limit).
 */
public class JavaRequirements {
    private String minVersion = "";
    private String maxVersion = "";

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void copyFrom(JavaRequirements other) {
        minVersion = other.minVersion;
        maxVersion = other.maxVersion;
    }
}
