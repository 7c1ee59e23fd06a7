package com.install4j.api.beaninfo;

/**
 * What a file property editor lets the user choose.
 */
public enum FileSelectionMode {
    FILES_ONLY,
    FILES_AND_DIRECTORIES
}
