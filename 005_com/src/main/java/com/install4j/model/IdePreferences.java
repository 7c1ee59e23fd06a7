package com.install4j.model;

import java.util.prefs.Preferences;

/**
 * View settings of the IDE that outlast a session, kept in the user's preferences: for each view
 * key whether the view shows IDs.
 */
public class IdePreferences {
    private static final String SHOW_ID_PREFIX = "showId.";
    private static IdePreferences instance;

    private final Preferences preferences;

    public static synchronized IdePreferences getInstance() {
        if (instance == null) {
            instance = new IdePreferences(Preferences.userNodeForPackage(IdePreferences.class));
        }
        return instance;
    }

    IdePreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    public boolean isShowId(String key) {
        return preferences.getBoolean(SHOW_ID_PREFIX + key, false);
    }

    public void setShowId(boolean showId, String key) {
        preferences.putBoolean(SHOW_ID_PREFIX + key, showId);
    }
}
