package com.install4j.config.media.mac;

/**
 * A macOS DMG media file.
 */
public class MacDmgSettings {
}
