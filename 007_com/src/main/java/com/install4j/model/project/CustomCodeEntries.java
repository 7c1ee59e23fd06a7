package com.install4j.model.project;

import com.base.model.Configuration;
import com.base.model.entry.CodeEntry;

import java.io.File;

/**
 * The kinds of custom code entries of a project.
 */
public class CustomCodeEntries {

    /**
     * A single class file or resource file.
     */
    public static class FileEntry extends CodeEntry {
        public FileEntry(Configuration configuration) {
            super(configuration);
        }
    }

    /**
     * A directory whose files are all added.
     */
    public static class DirectoryEntry extends CodeEntry {
        public DirectoryEntry(Configuration configuration) {
            super(configuration);
        }
    }

    /**
     * A directory whose JAR and ZIP archives are all added.
     */
    public static class ScanDirectoryEntry extends CodeEntry {
        public ScanDirectoryEntry(Configuration configuration) {
            super(configuration);
        }

        /**
         * Return the archives in the directory, or null if it cannot be read.
         */
        public File[] getFiles() {
            return getFile().listFiles((dir, name) -> {
                String lower = name.toLowerCase();
                return lower.endsWith(".jar") || lower.endsWith(".zip");
            });
        }
    }

    /**
     * A JAR or ZIP archive.
     */
    public static class ArchiveEntry extends CodeEntry {
        public ArchiveEntry(Configuration configuration) {
            super(configuration);
        }
    }
}
