package com.install4j.api.update;

/**
 * One media file of an update descriptor: which installations it updates and which new version it
 * brings.
 */
public interface UpdateDescriptorEntry {
    String getTargetMediaFileId();

    String getNewMediaFileId();

    String getFileName();

    String getNewVersion();

    long getFileSize();

    String getUpdatableVersionMin();

    String getUpdatableVersionMax();

    boolean isArchive();

    String getBundledJre();

    String getComment();
}
