package com.welneria.framework.preferences;

import java.util.EventListener;

/**
 * Told when the user's preferences have been changed.
 */
public interface PreferenceListener extends EventListener {

    void preferenceChanged(PreferenceChangeEvent event);
}
