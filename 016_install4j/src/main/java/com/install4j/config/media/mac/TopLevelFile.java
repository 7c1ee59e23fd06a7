package com.install4j.config.media.mac;

/**
 * A file at the top level of a DMG.
 */
public class TopLevelFile {
}
