package com.install4j.config;

import com.install4j.licensing.EditionSettings;

/**
 * The edition that the license key of this installation unlocks, as the compiler asks for it.
 * The key itself is checked by the license record of the common settings; without a valid key
 * for the top edition no multi-platform media file is built.
 */
public class LicenseInfo {
    private static final LicenseInfo instance = new LicenseInfo();

    public static LicenseInfo getInstance() {
        return instance;
    }

    public boolean isMultiPlatformEdition() {
        Object licenseInfo = CommonSettings.getInstance().getLicenseInfo();
        return licenseInfo instanceof EditionSettings && ((EditionSettings)licenseInfo).isEnterpriseEdition();
    }
}
