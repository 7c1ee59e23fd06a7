package com.install4j.api.screens;

/**
 * A screen of an installer.
 */
public interface InstallerScreen extends Screen {
}
