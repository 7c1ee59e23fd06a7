/*
 * Turns a directory tree on disk into archive entries and passes each one to an
 * ArchiveEntryHandler. addDirectory lists one directory level and builds each entry path with
 * getArchivePath. It can descend into subdirectories, carrying the growing relative path down each
 * level.
 */
package com.install4j.compiler.components;

import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.FileEntry;

import java.io.File;
import java.io.IOException;

public class ArchiveCompileHelper {
    private ArchiveCompileHelper() {
    }

    /**
     * Each child becomes one FileEntry; a directory gets its own entry before its contents, so the
     * handler sees a parent before its children. A null modeProvider leaves every mode at 0.
     */
    public static void addDirectory(ArchiveEntryHandler archiveEntryHandler, File dir, String relPath, boolean recurse,
                                    ModeProvider modeProvider, ArchiveEntryHandler.CancelCheck cancelCheck, char separatorChar)
            throws IOException, InterruptedException {
        // listFiles returns null when dir is not a readable directory, and the loop is then
        // skipped without an entry or an error.
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Cancellation is polled once per child, so a canceled build stops before the next
                // handleEntry call.
                if (cancelCheck.isCanceled()) {
                    throw new InterruptedException();
                }
                String entryPath = getArchivePath(relPath, files[i].getName(), separatorChar);
                int mode = 0;
                if (modeProvider != null) {
                    mode = modeProvider.getMode(files[i]);
                }
                if (files[i].isFile()) {
                    archiveEntryHandler.handleEntry(new FileEntry(entryPath, mode, files[i]));
                } else if (files[i].isDirectory()) {
                    // Directory entries end with the separator, while the recursive call gets the
                    // path without it, so getArchivePath adds exactly one separator per level.
                    archiveEntryHandler.handleEntry(new FileEntry(entryPath + separatorChar, mode, files[i]));
                    if (recurse) {
                        addDirectory(archiveEntryHandler, files[i], entryPath, true, modeProvider, cancelCheck, separatorChar);
                    }
                }
            }
        }
    }

    public static String getArchivePath(String archivePath, String shortName, char separatorChar) {
        String separatorPart = String.valueOf(separatorChar);
        // Adds a separator only when the prefix is non-empty and doesn't already end with one.
        // With '/', ("lib", "a.jar") and ("lib/", "a.jar") both give "lib/a.jar", and ("",
        // "a.jar") gives "a.jar". Any '\\' or '/' in the result is then replaced by separatorChar.
        return (archivePath + ((archivePath.length() == 0 || archivePath.charAt(archivePath.length()-1) == separatorChar) ? "" : separatorPart)
                + shortName).replace('\\', separatorChar).replace('/', separatorChar);
    }
}
