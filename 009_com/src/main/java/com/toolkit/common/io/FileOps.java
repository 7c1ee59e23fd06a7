package com.toolkit.common.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * File and stream operations: copying files, directories and streams (optionally reporting the
 * copied bytes), deleting directory trees, and reading files.
 */
public class FileOps {

    private static final int BUFFER_SIZE = 64 * 1024;

    /** Receives the number of bytes copied since the last call. */
    public interface ProgressListener {
        void onProgress(long increment) throws InterruptedException;
    }

    /** Receives the number of bytes copied since the last call. */
    public interface CopyCallback {
        void addBytes(long newlyCopiedBytes) throws InterruptedException;
    }

    /** Progress of a copy operation. */
    public interface Progress extends CopyCallback {
    }

    private FileOps() {
    }

    public static void copy(File source, File target) throws IOException {
        copyFile(source, target);
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        copyStreamNoProgress(in, out);
    }

    /** Copies the file, creating the target's directory and keeping the modification time. */
    public static void copyFile(File source, File target) throws IOException {
        try {
            copyFile(source, target, null);
        } catch (InterruptedException e) {
            throw new IOException("interrupted", e);
        }
    }

    public static void copyFile(File source, File target, CopyCallback callback) throws IOException, InterruptedException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                copyStream(in, out, callback);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        target.setLastModified(source.lastModified());
    }

    public static void copyWithProgress(File source, File target, final ProgressListener listener) throws IOException, InterruptedException {
        copyFile(source, target, listener == null ? null : new CopyCallback() {
            public void addBytes(long newlyCopiedBytes) throws InterruptedException {
                listener.onProgress(newlyCopiedBytes);
            }
        });
    }

    /**
     * Copies one file of a file set. Without skipSizeCalc the callback receives the copied bytes;
     * with a start time (not 0), a file changed after it (during the build) is left out.
     */
    public static void copyFileWithProgress(File source, File target, CopyCallback callback, boolean skipSizeCalc, long startTime)
            throws IOException, InterruptedException {
        if (startTime > 0 && source.lastModified() > startTime) {
            return;
        }
        copyFile(source, target, skipSizeCalc ? null : callback);
    }

    /** Copies the directory's files, and with recursive its subdirectories too. */
    public static void copyDirectory(File source, File target, boolean recursive) throws IOException {
        try {
            copyEntries(source, target, recursive, null, null, null, null, true, 0L);
        } catch (InterruptedException e) {
            throw new IOException("interrupted", e);
        }
    }

    /**
     * Copies the contents of the source directory into the target directory and returns their
     * size in bytes. With a null target nothing is copied, only counted. Files and directories
     * whose name matches one of the filters (patterns with * and ?) or that are in the ignore set
     * (canonical files) are left out. copyInfo receives each copied target file with its source.
     * Without skipSizeCalc the callback receives the copied bytes; with a start time (not 0),
     * files changed after it are left out.
     */
    public static long copyEntries(File source, File target, boolean recursive, List<String> filters, Set<File> ignore,
            CopyCallback callback, Map<File, File> copyInfo, boolean skipSizeCalc, long startTime)
            throws IOException, InterruptedException {
        Pattern[] patterns = compile(filters);
        return copyTree(source, target, recursive, patterns, ignore, callback, copyInfo, skipSizeCalc, startTime);
    }

    private static long copyTree(File source, File target, boolean recursive, Pattern[] patterns, Set<File> ignore,
            CopyCallback callback, Map<File, File> copyInfo, boolean skipSizeCalc, long startTime)
            throws IOException, InterruptedException {
        File[] files = source.listFiles();
        if (files == null) {
            return 0;
        }
        if (target != null) {
            target.mkdirs();
        }
        long size = 0;
        for (File file : files) {
            if (matches(patterns, file.getName()) || (ignore != null && !ignore.isEmpty() && ignore.contains(file.getCanonicalFile()))) {
                continue;
            }
            if (startTime > 0 && !file.isDirectory() && file.lastModified() > startTime) {
                continue;
            }
            File targetFile = target == null ? null : new File(target, file.getName());
            if (file.isDirectory()) {
                if (recursive) {
                    size += copyTree(file, targetFile, true, patterns, ignore, callback, copyInfo, skipSizeCalc, startTime);
                }
            } else {
                size += file.length();
                if (targetFile != null) {
                    copyFile(file, targetFile, skipSizeCalc ? null : callback);
                    if (copyInfo != null) {
                        copyInfo.put(targetFile, file);
                    }
                }
            }
        }
        return size;
    }

    private static Pattern[] compile(List<String> filters) {
        if (filters == null) {
            return new Pattern[0];
        }
        Pattern[] patterns = new Pattern[filters.size()];
        for (int i = 0; i < patterns.length; i++) {
            StringBuilder regex = new StringBuilder();
            for (char c : filters.get(i).trim().toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            patterns[i] = Pattern.compile(regex.toString());
        }
        return patterns;
    }

    private static boolean matches(Pattern[] patterns, String name) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }

    /** Writes the stream to the file (the stream is not closed). */
    public static void copyStream(InputStream in, File target) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            copyStreamNoProgress(in, out);
        } finally {
            out.close();
        }
    }

    /** Copies the stream (neither stream is closed); the callback receives the copied bytes. */
    public static void copyStream(InputStream in, OutputStream out, CopyCallback callback) throws IOException, InterruptedException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
            if (callback != null) {
                callback.addBytes(count);
            }
        }
    }

    public static void copyStreamNoProgress(InputStream in, OutputStream out) throws IOException {
        try {
            copyStream(in, out, null);
        } catch (InterruptedException e) {
            throw new IOException("interrupted", e);
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), Integer.MAX_VALUE)));
            copyStreamNoProgress(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Deletes the directory's contents; the directory stays (and is created when missing). */
    public static void clearDirectory(File directory) throws IOException {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        directory.mkdirs();
    }

    public static void deleteDirectory(File directory) {
        deleteRecursively(directory);
    }

    /** Deletes the file, or the directory with everything in it; false when something stayed. */
    public static boolean deleteRecursively(File file) {
        boolean deleted = true;
        if (file.isDirectory() && !isSymbolicLink(file)) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleted &= deleteRecursively(child);
                }
            }
        }
        return file.delete() && deleted || !file.exists();
    }

    /** Deletes everything in the directory except the preserved files (and their directories). */
    public static void deleteExcept(File directory, Set<File> preserve) throws IOException {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isPreserved(file, preserve)) {
                if (file.isDirectory() && !isExactlyPreserved(file, preserve)) {
                    deleteExcept(file, preserve);
                }
            } else {
                deleteRecursively(file);
            }
        }
    }

    private static boolean isPreserved(File file, Set<File> preserve) throws IOException {
        String path = file.getCanonicalPath();
        for (File kept : preserve) {
            String keptPath = kept.getCanonicalPath();
            if (keptPath.equals(path) || keptPath.startsWith(path + File.separator)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isExactlyPreserved(File file, Set<File> preserve) throws IOException {
        String path = file.getCanonicalPath();
        for (File kept : preserve) {
            if (kept.getCanonicalPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSymbolicLink(File file) {
        return java.nio.file.Files.isSymbolicLink(file.toPath());
    }
}
