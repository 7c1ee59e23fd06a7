package com.install4j.config.license;

import com.welneria.framework.license.License;

/**
 * A decoded licence key of the product: its licence number and whether it covers every
 * platform or Windows only. Only {@link Install4JLicenseDecoder} makes it.
 */
public class Install4JLicense extends License {
    private final String licenseNumber;
    private final boolean multiPlatform;

    Install4JLicense(String key, Type type, long expiryTime, String licenseNumber, boolean multiPlatform) {
        super(key, type, expiryTime);
        this.licenseNumber = licenseNumber;
        this.multiPlatform = multiPlatform;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    /**
     * True for the multi-platform edition, false for the Windows edition.
     */
    public boolean isMultiPlatform() {
        return multiPlatform;
    }
}
