package com.install4j.config.media.mac;

/**
 * A macOS archive media file.
 */
public class MacArchiveSettings {
}
