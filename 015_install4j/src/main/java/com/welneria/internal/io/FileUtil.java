package com.welneria.internal.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the build: resolving, copying with progress and deleting trees.
 */
public class FileUtil {

    /**
     * Receives the number of bytes copied since the last call. It may stop the copy by throwing
     * InterruptedException.
     */
    public interface CopyProgressListener {
        void progressPerformed(long count) throws InterruptedException;
    }

    /**
     * The canonical file, or the absolute file if the canonical path cannot be determined.
     */
    public static File resolve(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }

    public static void copy(File source, File target) throws IOException {
        try {
            copy(source, target, null);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * Creates missing parent directories and keeps the modification time of the source.
     */
    public static void copy(File source, File target, CopyProgressListener listener) throws IOException, InterruptedException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[65536];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                if (listener != null) {
                    listener.progressPerformed(count);
                }
            }
        }
        target.setLastModified(source.lastModified());
        if (source.canExecute()) {
            target.setExecutable(true, false);
        }
    }

    /**
     * Deletes a file or a directory with everything in it. Symbolic links are deleted, not
     * followed. A null or missing file is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * The canonical form of the file, or its absolute form when that cannot be determined.
     */
    public static File canonicalize(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            return file.getAbsoluteFile();
        }
    }
}
