package com.install4j.config.media.mac;

/**
 * A macOS single bundle media file.
 */
public class MacSingleBundleSettings {
}
