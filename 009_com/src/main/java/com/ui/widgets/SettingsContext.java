package com.ui.widgets;

/**
 * Owner of settings panels. Panels may be created without one (null).
 */
public interface SettingsContext {
}
