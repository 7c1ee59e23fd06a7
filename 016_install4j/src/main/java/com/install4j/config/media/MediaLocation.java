package com.install4j.config.media;

/**
 * Where the data files of a media file are put.
 */
public enum MediaLocation {
    /** Inside the installer. */
    INTERNAL,
    /** Beside the media file. */
    EXTERNAL,
    /** Beside the media file for the sets that may be downloaded, the rest inside the installer. */
    DOWNLOADABLE
}
