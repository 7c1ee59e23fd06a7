package com.common.util.prefs;

public interface PreferencesListener {
}
