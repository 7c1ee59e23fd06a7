package com.install4j.packaging;

/**
 * A media file could not be packaged; the build passes it on unchanged instead of wrapping it.
 */
public class PackagingException extends RuntimeException {
    public PackagingException(String message) {
        super(message);
    }
}
