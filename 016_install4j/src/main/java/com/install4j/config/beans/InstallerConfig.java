package com.install4j.config.beans;

/**
 * The installer applications and their screens.
 */
public class InstallerConfig {
}
