package com.common.framework.license;

import com.framework.core.licensing.LicenseSettings;

import java.awt.Window;

/**
 * What the licence key allows, as the windows of the program show it. Without a key the program
 * is an unlicensed evaluation copy.
 */
public class LicenseInfo {

    public enum Type {
        EVAL, TEMPORARY, PERMANENT
    }

    private final LicenseSettings settings;
    private Window mainWindow;

    public LicenseInfo(LicenseSettings settings) {
        this.settings = settings;
    }

    public boolean isValid() {
        return settings.isLicensed();
    }

    /**
     * Unlicensed, or licensed by an evaluation key.
     */
    public boolean isEvaluation() {
        return getLicenseType() == Type.EVAL;
    }

    public Type getLicenseType() {
        if (!settings.isLicensed()) {
            return Type.EVAL;
        }
        if (settings.isEvaluation()) {
            return settings.getLicenseKey().startsWith("T") ? Type.TEMPORARY : Type.EVAL;
        }
        return Type.PERMANENT;
    }

    /**
     * The days a time-limited key has left; 0 without a valid key.
     */
    public int getRemainingDays() {
        return Math.max(0, settings.getDaysLeft());
    }

    public String getSerialNumber() {
        return settings.getLicenseNumber();
    }

    public String getLicenseeName() {
        return settings.getName();
    }

    /**
     * The window that is told when the licence changes.
     */
    public void registerMainWindow(Window mainWindow) {
        this.mainWindow = mainWindow;
    }

    public Window getMainWindow() {
        return mainWindow;
    }
}
