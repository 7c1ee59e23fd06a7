package com.common.util.prefs;

public class PreferencesEvent {
}
