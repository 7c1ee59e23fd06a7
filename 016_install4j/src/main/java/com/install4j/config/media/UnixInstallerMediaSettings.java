package com.install4j.config.media;

/**
 * A Unix GUI installer media file.
 */
public class UnixInstallerMediaSettings {
}
