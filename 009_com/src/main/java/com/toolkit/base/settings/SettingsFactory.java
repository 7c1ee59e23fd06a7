package com.toolkit.base.settings;

/**
 * Creates the parts of a settings object that depend on the program (edition, defaults). Each
 * settings class creates its own factory; the program's factories add what they provide.
 */
public interface SettingsFactory {
}
