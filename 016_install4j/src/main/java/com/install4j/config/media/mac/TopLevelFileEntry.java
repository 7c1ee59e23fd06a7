package com.install4j.config.media.mac;

/**
 * A file entry at the top level of a macOS archive.
 */
public class TopLevelFileEntry {
}
