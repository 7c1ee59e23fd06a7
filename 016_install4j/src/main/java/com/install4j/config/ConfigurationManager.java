package com.install4j.config;

/**
 * Gives access to the IDE preferences.
 */
public class ConfigurationManager {
    private static final ConfigurationManager INSTANCE = new ConfigurationManager();

    private final Preferences preferences = new Preferences();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * The IDE preferences.
     */
    public static class Preferences {
        private boolean flagEnabled;

        /**
         * True while no licence key has been accepted.
         */
        public boolean isLicenseKeyMissing() {
            return ConfigContext.getInstance().getLicense() == null;
        }

        /**
         * The flag written into the launcher settings of macOS bundles.
         */
        public boolean isFlagEnabled() {
            return flagEnabled;
        }

        public void setFlagEnabled(boolean flagEnabled) {
            this.flagEnabled = flagEnabled;
        }
    }
}
