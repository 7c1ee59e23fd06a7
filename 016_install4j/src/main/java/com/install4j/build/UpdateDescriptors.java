package com.install4j.build;

import com.melmedor.exceptions.BuildException;
import com.install4j.config.ProjectConfig;
import com.install4j.config.UpdateSettings;
import com.install4j.media.UpdateDescriptorWriter;
import com.install4j.runtime.installer.config.update.UpdateDescriptorEntryImpl;
import com.install4j.runtime.installer.config.update.UpdateDescriptorImpl;

import java.io.File;
import java.io.IOException;

/**
 * The update descriptor (updates.xml) of a build: written like the media compiler's
 * UpdateDescriptorWriter, with one entry per media file.
 */
public class UpdateDescriptors {

    /**
     * Writes updates.xml with the media compiler's writer; a failure to write fails the build.
     */
    public static void write(UpdateDescriptorImpl descriptor, File file, ProjectConfig project) throws BuildException {
        try {
            UpdateDescriptorWriter.write(descriptor, file, project);
        } catch (IOException e) {
            throw new BuildException("Could not write " + file.getPath(), e);
        }
    }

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
