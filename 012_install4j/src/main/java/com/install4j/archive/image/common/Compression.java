package com.install4j.archive.image.common;

/**
 * How the data of a disk image is compressed.
 */
public enum Compression {
    NONE,
    ZLIB
}
