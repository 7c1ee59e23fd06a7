package com.common.util.prefs;

import java.util.EventListener;

/**
 * Told when the preferences of the application change.
 */
public interface PreferencesListener extends EventListener {

    void preferencesChanged(PreferencesEvent event);
}
