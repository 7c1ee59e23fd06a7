package com.common.settings;

/**
 * The settings of the running application, registered once they are loaded.
 */
public class SettingsRegistry {
    private static AbstractSettings settings;

    private SettingsRegistry() {
    }

    public static synchronized void register(AbstractSettings settings) {
        SettingsRegistry.settings = settings;
    }

    public static synchronized AbstractSettings getSettings() {
        return settings;
    }
}
