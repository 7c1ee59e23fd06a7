package com.install4j.config;

/**
 * Access to the program's settings file (CommonSettings) for the installer.
 */
public class h {
    private static final h INSTANCE = new h();

    private h() {
    }

    public static h J() {
        return INSTANCE;
    }

    /**
     * Writes the settings, with the licence key, to the settings file.
     */
    public void v() throws Exception {
        CommonSettings.getInstance().saveConfig();
    }
}
