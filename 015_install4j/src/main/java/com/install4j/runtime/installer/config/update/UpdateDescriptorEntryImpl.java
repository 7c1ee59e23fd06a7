package com.install4j.runtime.installer.config.update;

import com.install4j.api.update.UpdateDescriptorEntry;

/**
 * One media file in the update descriptor (updates.xml): which installed media file it updates,
 * the new version and where the file is downloaded.
 */
public class UpdateDescriptorEntryImpl implements UpdateDescriptorEntry {
    private final String targetMediaFileId;
    private final String newMediaFileId;
    private final String fileName;
    private final String newVersion;
    private final long fileSize;
    private final String md5Sum;
    private final String sha256Sum;
    private final String updatableVersionMin;
    private final String updatableVersionMax;
    private final boolean archive;

    public UpdateDescriptorEntryImpl(String targetMediaFileId, String newMediaFileId, String fileName, String newVersion, long fileSize,
                                     String md5Sum, String sha256Sum, String updatableVersionMin, String updatableVersionMax, boolean archive) {
        this.targetMediaFileId = targetMediaFileId;
        this.newMediaFileId = newMediaFileId;
        this.fileName = fileName;
        this.newVersion = newVersion;
        this.fileSize = fileSize;
        this.md5Sum = md5Sum;
        this.sha256Sum = sha256Sum;
        this.updatableVersionMin = updatableVersionMin;
        this.updatableVersionMax = updatableVersionMax;
        this.archive = archive;
    }

    private String bundledJre;
    private String comment = "";

    /**
     * An entry whose media file updates the installations of the same media file id.
     */
    public UpdateDescriptorEntryImpl(String mediaFileId, String fileName, String newVersion, long fileSize, String bundledJre, boolean archive) {
        this(mediaFileId, mediaFileId, fileName, newVersion, fileSize, null, null, null, null, archive);
        this.bundledJre = bundledJre;
    }

    public String getBundledJre() {
        return bundledJre;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }

    public String getTargetMediaFileId() {
        return targetMediaFileId;
    }

    public String getNewMediaFileId() {
        return newMediaFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5Sum() {
        return md5Sum;
    }

    public String getSha256Sum() {
        return sha256Sum;
    }

    public String getUpdatableVersionMin() {
        return updatableVersionMin;
    }

    public String getUpdatableVersionMax() {
        return updatableVersionMax;
    }

    public boolean isArchive() {
        return archive;
    }
}
