package com.install4j.config.media;

/**
 * Where a media file keeps the installation data: inside the media file, in external data files
 * next to it, or external only for downloadable components that are not selected.
 */
public enum DataFileMode {
    INTERNAL,
    EXTERNAL,
    DOWNLOADABLE
}
