package com.commons.base.app;

/**
 * The licence part of the settings, as the start of the application checks it.
 */
public interface ProjectSettings {

    String getLicenseKey();

    void setLicenseKey(String key);

    /**
     * Whether the key is accepted.
     */
    boolean isLicensed();

    /**
     * Whether the key is a time-limited one.
     */
    boolean isEvaluation();

    /**
     * The days a time-limited key has left.
     */
    int getDaysLeft();
}
