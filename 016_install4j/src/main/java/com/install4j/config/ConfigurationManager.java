package com.install4j.config;

import com.welneria.framework.preferences.PreferenceChangeEvent;
import com.welneria.framework.preferences.PreferenceListener;

import java.util.ArrayList;
import java.util.List;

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
        private final List<PreferenceListener> listeners = new ArrayList<>();

        /**
         * The listener is told of each change of the preferences.
         */
        public void addPreferenceListener(PreferenceListener listener) {
            listeners.add(listener);
        }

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
            PreferenceChangeEvent event = new PreferenceChangeEvent(this);
            for (PreferenceListener listener : new ArrayList<>(listeners)) {
                listener.preferenceChanged(event);
            }
        }
    }
}
