package com.install4j.config.media.mac;

/**
 * A symbolic link entry at the top level of a macOS archive.
 */
public class TopLevelSymlinkEntry {
}
