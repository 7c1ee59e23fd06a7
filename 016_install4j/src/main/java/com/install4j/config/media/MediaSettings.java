package com.install4j.config.media;

/**
 * A media file for one platform.
 */
public class MediaSettings {
}
