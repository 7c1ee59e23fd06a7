package com.install4j.config.launcher;

/**
 * How a generated launcher file, such as the VM options file, is made.
 */
public enum LaunchMode {
    /** No file is generated. */
    NONE,
    /** The file is generated from the built-in template. */
    TEMPLATE,
    /** The file is generated from the configured content. */
    CONTENT
}
