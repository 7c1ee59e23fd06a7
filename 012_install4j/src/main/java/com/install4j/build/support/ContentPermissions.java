package com.install4j.build.support;

/**
 * Decides the Unix mode of the entries of a media file and which of them go into it.
 */
public interface ContentPermissions {
    int getMode(ContentEntry entry);

    default boolean isIncluded(ContentEntry entry) {
        return true;
    }
}
