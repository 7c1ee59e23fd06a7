package com.install4j.config.files;

/**
 * Unix file modes of distributed files.
 */
public class FileModeOptions {
}
