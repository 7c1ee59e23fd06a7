/*
 * Walks a directory and hands each file and subdirectory to a media writer as an archive entry.
 * The entry's mode comes from an optional ranker (0 when there is none), and its name is built
 * from the prefix with one chosen separator.
 */
package com.install4j.packaging;

import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.MediaWriter;

import java.io.File;
import java.io.IOException;

public class DirectoryWalker {

    private DirectoryWalker() {
    }

    public static void addFiles(MediaWriter mediaWriter, File dir, String pathPrefix, boolean recurse, FileRanker fileRanker, MediaWriter.Progress progress, char pathSeparator) throws IOException, InterruptedException {
        File[] dirList = dir.listFiles();
        if (dirList != null) {
            for (File file : dirList) {
                // Cancellation is checked before every child, so a long walk stops between entries
                // by throwing InterruptedException.
                if (progress.isCancelled()) {
                    throw new InterruptedException();
                }
                String pathname = joinPath(pathPrefix, file.getName(), pathSeparator);
                int mode = 0;
                if (fileRanker != null) {
                    mode = fileRanker.rank(file);
                }
                if (file.isFile()) {
                    ArchiveEntry archiveEntry = new FileArchiveEntry(pathname, mode, file);
                    mediaWriter.addEntry(archiveEntry);
                } else if (file.isDirectory()) {
                    // Directory entry names end with the separator, which tells them apart from a
                    // file entry of the same name.
                    ArchiveEntry archiveEntry = new FileArchiveEntry(pathname + pathSeparator, mode, file);
                    mediaWriter.addEntry(archiveEntry);
                    if (recurse)
                        addFiles(mediaWriter, file, pathname, true, fileRanker, progress, pathSeparator);
                }
            }
        }
    }

    public static String joinPath(String prefix, String suffix, char pathSeparator) {
        String pathPrefix = "" + pathSeparator;
        // No separator is inserted when the prefix is empty or already ends with one: ("lib/",
        // "a.jar", '/') gives lib/a.jar and ("", "a.jar", '/') gives a.jar.
        if (prefix.length() == 0 || prefix.charAt(prefix.length() - 1) == pathSeparator)
            pathPrefix = "";

        return (prefix + pathPrefix + suffix).replace('\\', pathSeparator).replace('/', pathSeparator);
    }
}
