package com.install4j.config.media.mac;

/**
 * An entry at the top level of a DMG.
 */
public class TopLevelEntry {
}
