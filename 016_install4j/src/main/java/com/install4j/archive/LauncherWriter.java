package com.install4j.archive;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Adds the files of a directory on disk to an archive below a path in the archive, with the
 * separator of the archive format. Files that the mode provider excludes are left out; without a
 * mode provider, directories and executable files get 0755 and other files 0644.
 */
public class LauncherWriter {

    /**
     * Adds the contents of the directory below the given path prefix (which may end with the
     * separator).
     */
    public static void addFiles(ArchiveOutput archive, File dir, String prefix, boolean recursive, FileModeProvider modeProvider, Object buildContext, char separator) throws IOException, InterruptedException {
        addDirectory(archive, dir, prefix, recursive, modeProvider, buildContext, separator);
    }

    /**
     * Adds the contents of the directory below the path parent ("" for the top level of the
     * archive), with directory entries for the subdirectories; with recursive, their contents too.
     * The build context is the build that the archive belongs to.
     */
    public static void addDirectory(ArchiveOutput archive, File dir, String parent, boolean recursive, FileModeProvider modeProvider, Object buildContext, char separator) throws IOException, InterruptedException {
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("cannot read directory " + dir);
        }
        Arrays.sort(children);
        for (File child : children) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            if (modeProvider != null && !modeProvider.shouldInclude(child)) {
                continue;
            }
            String path = joinPath(parent, child.getName(), separator);
            archive.addEntry(new FileArchiveEntry(path, getMode(child, modeProvider), child));
            if (recursive && child.isDirectory()) {
                addDirectory(archive, child, path, true, modeProvider, buildContext, separator);
            }
        }
    }

    /**
     * The path of name below parent: "a" and "b" give "a/b", "a/" and "b" give "a/b", "" and "b"
     * give "b".
     */
    public static String joinPath(String parent, String name, char separator) {
        if (parent == null || parent.length() == 0) {
            return name;
        } else if (parent.charAt(parent.length() - 1) == separator) {
            return parent + name;
        } else {
            return parent + separator + name;
        }
    }

    private static int getMode(File file, FileModeProvider modeProvider) {
        if (modeProvider != null) {
            return modeProvider.getMode(file);
        }
        return file.isDirectory() || file.canExecute() ? 0755 : 0644;
    }
}
