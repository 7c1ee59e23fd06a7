package com.welneria.framework.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * File helpers of the build and the IDE. Plain copies hand on to {@link FileUtil}.
 */
public class FileUtils {

    private static final Set<File> tempFiles = new HashSet<File>();
    private static boolean shutdownHookAdded;

    private FileUtils() {
    }

    /**
     * Told after each copied chunk; may throw InterruptedException to cancel the copy.
     */
    public interface ProgressListener {
        void onBytesCopied(long bytes) throws InterruptedException;
    }

    /**
     * Told after each copied chunk; may throw InterruptedException to cancel the copy.
     */
    public interface CopyListener {
        void bytesCopied(long bytes) throws InterruptedException;
    }

    /**
     * Copies a file, or a directory with all its contents.
     */
    public static void copyFile(File source, File target) throws IOException {
        if (source.isDirectory()) {
            target.mkdirs();
            FileUtil.copyDirectory(source, target, true);
        } else {
            FileUtil.copyFile(source, target);
        }
    }

    public static void copyDirectory(File sourceDir, File targetDir, boolean recursive) throws IOException {
        targetDir.mkdirs();
        FileUtil.copyDirectory(sourceDir, targetDir, recursive);
    }

    public static void copy(File source, File target, final ProgressListener listener) throws IOException, InterruptedException {
        FileUtil.copyFile(source, target, listener == null ? null : new FileUtil.CopyProgressListener() {
            public void progressPerformed(long progress) throws InterruptedException {
                listener.onBytesCopied(progress);
            }
        });
    }

    public static void copyFileWithProgress(File source, File target, final CopyListener listener) throws IOException, InterruptedException {
        FileUtil.copyFile(source, target, listener == null ? null : new FileUtil.CopyProgressListener() {
            public void progressPerformed(long progress) throws InterruptedException {
                listener.bytesCopied(progress);
            }
        });
    }

    /**
     * Copies the stream to its end; neither stream is closed.
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        return FileUtil.pumpStream(in, out);
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copyStream(in, out);
    }

    /**
     * Writes the stream to the file, creating its parent directories; the stream is not closed.
     */
    public static void writeStream(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            copyStream(in, out);
        } finally {
            out.close();
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        return FileUtil.readFile(file);
    }

    public static ByteBuffer readFile(File file) throws IOException {
        return IoUtil.readFile(file);
    }

    /**
     * Renames the file, or copies and deletes it where a rename is not possible (other file system).
     */
    public static void move(File source, File target) throws IOException {
        if (target.exists() && !target.isDirectory()) {
            target.delete();
        }
        if (!source.renameTo(target)) {
            copyFile(source, target);
            if (source.isDirectory()) {
                deleteDirectory(source);
            } else if (!source.delete()) {
                throw new IOException("Could not delete " + source);
            }
        }
    }

    public static void deleteDirectory(File dir) {
        FileUtil.deleteDirectory(dir);
    }

    /**
     * Deletes everything inside the directory and keeps the directory.
     */
    public static void cleanDirectory(File dir) {
        FileUtil.emptyDirectory(dir);
    }

    /**
     * Deletes the entries of the directory whose names are not in keptNames.
     */
    public static void deleteExcept(File dir, Set<String> keptNames) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!keptNames.contains(file.getName())) {
                delete(file);
            }
        }
    }

    /**
     * Deletes the directory's contents except the given files (and the directories that hold them),
     * then the directory itself if nothing is left in it.
     */
    public static void deleteAllExcept(File dir, Collection<File> keptFiles) {
        Set<File> kept = new HashSet<File>();
        for (File file : keptFiles) {
            kept.add(file.getAbsoluteFile());
        }
        deleteAllExcept(dir.getAbsoluteFile(), kept);
    }

    private static boolean deleteAllExcept(File file, Set<File> kept) {
        if (kept.contains(file)) {
            return false;
        }
        boolean empty = true;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (!deleteAllExcept(child, kept)) {
                    empty = false;
                }
            }
        }
        return empty && file.delete();
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            FileUtil.deleteDirectory(file);
        } else {
            file.delete();
        }
    }

    /**
     * A new temporary file that is deleted when the program exits unless it is released before.
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        File file = File.createTempFile(prefix, suffix);
        synchronized (tempFiles) {
            tempFiles.add(file);
            if (!shutdownHookAdded) {
                shutdownHookAdded = true;
                Runtime.getRuntime().addShutdownHook(new Thread() {
                    public void run() {
                        synchronized (tempFiles) {
                            for (File tempFile : tempFiles) {
                                tempFile.delete();
                            }
                        }
                    }
                });
            }
        }
        return file;
    }

    public static void releaseTempFile(File file) {
        synchronized (tempFiles) {
            tempFiles.remove(file);
        }
    }

    public static long roundUp(long value, int blockSize) {
        return IoUtil.alignUp(value, blockSize);
    }

    public static int swapInt(int value) {
        return Integer.reverseBytes(value);
    }

    public static short swapShort(short value) {
        return Short.reverseBytes(value);
    }
}
