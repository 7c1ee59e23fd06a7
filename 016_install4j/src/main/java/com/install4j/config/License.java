package com.install4j.config;

import com.install4j.config.license.Install4JLicense;

/**
 * The edition that the licence in force allows for building media files.
 */
public class License {
    private static final License INSTANCE = new License();

    public static License getInstance() {
        return INSTANCE;
    }

    /**
     * True only for a decoded multi-platform licence; without a licence, only Windows media are
     * allowed.
     */
    public boolean isMultiPlatformEdition() {
        com.welneria.framework.license.License license = ConfigContext.getInstance().getLicense();
        return license instanceof Install4JLicense && ((Install4JLicense) license).isMultiPlatform();
    }
}
