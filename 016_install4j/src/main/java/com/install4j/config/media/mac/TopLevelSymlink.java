package com.install4j.config.media.mac;

/**
 * A symbolic link at the top level of a DMG.
 */
public class TopLevelSymlink {
}
