package com.install4j.config;

/**
 * Gives the builders access to the IDE preferences that go into generated launchers.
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
     * The preferences written into the launcher settings of macOS bundles.
     */
    public static class Preferences {
        private boolean flagEnabled;

        public boolean isFlagEnabled() {
            return flagEnabled;
        }

        public void setFlagEnabled(boolean flagEnabled) {
            this.flagEnabled = flagEnabled;
        }
    }
}
