package com.install4j.config.installer;

/**
 * The installer settings of a media file.
 */
public class InstallerSettings {
}
