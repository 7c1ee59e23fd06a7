package com.welneria.framework.preferences;

import java.util.EventObject;

/**
 * A change of the user's preferences; the source is the preferences object.
 */
public class PreferenceChangeEvent extends EventObject {

    public PreferenceChangeEvent(Object source) {
        super(source);
    }
}
