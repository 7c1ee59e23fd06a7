/*
 * Walks a directory tree depth-first and reports each accepted file and directory to an
 * ArchiveListener, building paths with the given separator. A directory is reported with a
 * trailing separator, before its contents. An optional filter decides acceptance and supplies each
 * entry's priority.
 */
package com.install4j.archive.files;

import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;

import java.io.File;
import java.io.IOException;

public class FileTreeWalker {
    private FileTreeWalker() {}

    public static void walkFiles(ArchiveListener listener, File dirFile, String dirName, boolean recursive, FileSelector filter,
                                 ArchiveListener.Cancellable cancellable, char separatorChar) throws IOException, InterruptedException {
        // listFiles returns null when dirFile is not a readable directory, and then no entries are
        // reported.
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (File file : files) {
                // Cancellation is checked before each child, so the walk stops at the next file
                // after a request.
                if (cancellable.isCancelled()) {
                    throw new InterruptedException();
                }
                String name = joinPath(dirName, file.getName(), separatorChar);
                int priority = 0;
                if (filter != null) {
                    // The priority is read before acceptance; a rejected directory is neither
                    // reported nor descended into.
                    priority = filter.getPriority(file);
                    if (!filter.accepts(file)) {
                        continue;
                    }
                }
                if (file.isFile()) {
                    listener.onEntry(new FileEntry(name, priority, file));
                } else if (file.isDirectory()) {
                    listener.onEntry(new FileEntry(name + separatorChar, priority, file));
                    if (recursive) {
                        walkFiles(listener, file, name, true, filter, cancellable, separatorChar);
                    }
                }
            }
        }
    }

    /**
     * Joins with exactly one separator, e.g. "lib" and "a.jar" give lib/a.jar for '/', and an
     * empty dir gives just the name; both slash kinds are then rewritten to separatorChar.
     */
    public static String joinPath(String dir, String name, char separatorChar) {
        String s = dir + (dir.length() == 0 || dir.charAt(dir.length() - 1) == separatorChar ? "" : new StringBuffer().append(separatorChar).toString()) + name;
        return s.replace('\\', separatorChar).replace('/', separatorChar);
    }
}
