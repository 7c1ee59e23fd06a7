package com.common.util.prefs;

import java.util.EventObject;

/**
 * The preferences of the application changed.
 */
public class PreferencesEvent extends EventObject {

    public PreferencesEvent(Object source) {
        super(source);
    }
}
