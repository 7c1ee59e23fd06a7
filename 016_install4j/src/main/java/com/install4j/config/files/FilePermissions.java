package com.install4j.config.files;

/**
 * Unix file permissions.
 */
public class FilePermissions {
}
