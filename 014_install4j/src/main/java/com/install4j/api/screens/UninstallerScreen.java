package com.install4j.api.screens;

/**
 * A screen of an uninstaller.
 */
public interface UninstallerScreen extends Screen {
}
