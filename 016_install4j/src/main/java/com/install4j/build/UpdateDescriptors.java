package com.install4j.build;

import com.install4j.config.ProjectConfig;
import com.install4j.config.UpdateSettings;
import com.install4j.media.UpdateDescriptorWriter;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;

/**
 * The update descriptor (updates.xml) of a build: written like the media compiler's
 * UpdateDescriptorWriter, with one entry per media file.
 */
public class UpdateDescriptors extends UpdateDescriptorWriter {

    /**
     * The entry of one media file; withId gives the same entry under another media file id.
     */
    public static class Entry extends UpdateDescriptorEntryImpl {
        private final String updateCategory;
        private final UpdateSettings updateSettings;
        private final ProjectConfig project;

        public Entry(String mediaFileId, String fileName, String newVersion, long fileSize, String bundledJre, boolean archive,
                     String updateCategory, UpdateSettings updateSettings, ProjectConfig project) {
            super(mediaFileId, fileName, newVersion, fileSize, bundledJre, archive);
            this.updateCategory = updateCategory;
            this.updateSettings = updateSettings;
            this.project = project;
            setComment(updateCategory);
        }

        public String getUpdateCategory() {
            return updateCategory;
        }

        public Entry withId(String mediaFileId) {
            return new Entry(mediaFileId, getFileName(), getNewVersion(), getFileSize(), getBundledJre(), isArchive(), updateCategory, updateSettings, project);
        }
    }
}
