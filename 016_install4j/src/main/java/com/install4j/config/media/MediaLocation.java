package com.install4j.config.media;

/**
 * Where a media file is written.
 */
public class MediaLocation {
}
