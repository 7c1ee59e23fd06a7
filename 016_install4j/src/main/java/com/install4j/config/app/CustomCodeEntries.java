package com.install4j.config.app;

/**
 * The entries of the custom code of the installer.
 */
public class CustomCodeEntries {
}
