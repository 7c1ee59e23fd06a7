/*
 * Edition license settings. parseKey hands the key to JavaRuntimeParser, keeps its validity flag
 * and returns its code. An override set from the request panel decides the edition code and the
 * validity after key entry. finishKeyEntry resets the override to 0 on every call, so it lasts for
 * one entry.
 */
package com.install4j.ide;

import com.install4j.Install4JApplication;
import com.install4j.config.CommonSettings;

public class EditionSettings extends com.framework.core.licensing.LicenseSettings {

    private static final String SETTINGS_KEY = "I";
    public static final int MULTI_PLATFORM = 93;
    public static final int WINDOWS_EDITION = 92;

    private boolean valid = false;
    private int override = 0;

    public boolean isValid() {
        return valid;
    }

    @Override
    protected String getSettingsKey() {
        return SETTINGS_KEY;
    }

    @Override
    protected int parseKey(String s) {
        JavaRuntimeParser.ParseResult parseResultI  = JavaRuntimeParser.parseRuntimeInfo(s);
        valid = parseResultI .isValid();
        return parseResultI .getBitDepth();
    }

    @Override
    protected Boolean isStandaloneAllowed() {
        return !Install4JApplication.getInstance().isLicenseServerConfigured();
    }

    @Override
    protected void finishKeyEntry(boolean b) {
        if (b) {
            if (override > 0) {
                // With an override pending, a successful entry is valid only if the override is
                // MULTI_PLATFORM. With override 0, validity follows the floating-enterprise flag.
                valid = override == MULTI_PLATFORM;
            } else {
                valid = CommonSettings.getInstance().isFloatingEnterprise();
            }
        }
        override = 0;
    }

    @Override
    protected int getEditionCode() {
        // Any positive override wins. At 0 the floating-enterprise flag decides: true gives
        // MULTI_PLATFORM, false gives WINDOWS_EDITION.
        if (override > 0) {
            return override;
        } else {
            return CommonSettings.getInstance().isFloatingEnterprise() ? MULTI_PLATFORM : WINDOWS_EDITION;
        }
    }

    @Override
    protected com.framework.core.licensing.InstallerState.Handler createLostLicenseHandler() {
        // Losing the license forces the whole application to shut down.
        return new com.framework.core.licensing.InstallerState.Handler() {
            public void handle() {
                Install4JApplication.getInstance().forceShutdown();
            }
        };
    }

    public void setOverride(int override) {
        this.override = override;
    }
}
