package com.install4j.config.bundle;

/**
 * How a JRE is bundled with a media file.
 */
public class BundleConfig {
    private BundleMode mode = BundleMode.STATIC;
    private String location = "";

    public BundleMode getMode() {
        return mode;
    }

    public void setMode(BundleMode mode) {
        this.mode = mode;
    }

    /**
     * The URL from which a DYNAMIC bundle is downloaded.
     */
    public String getLocation(boolean resolve) {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
