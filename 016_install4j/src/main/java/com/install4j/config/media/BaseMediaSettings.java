package com.install4j.config.media;

/**
 * The settings of a media file.
 */
public class BaseMediaSettings {
}
