package com.install4j.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * File helpers of the build: copying files, streams and directory trees with progress reports,
 * deleting and cleaning directories, reading and writing whole files.
 */
public class FileUtil2 {

    private static final int BUFFER_SIZE = 64 * 1024;

    /** Told the number of bytes of each copied chunk. */
    public interface ProgressListener {
        void advance(long bytes) throws InterruptedException;
    }

    /** Told the number of bytes of each copied chunk; may stop the copy by throwing. */
    public interface CopyListener {
        void bytesCopied(long bytes) throws InterruptedException;
    }

    private FileUtil2() {
    }

    /** value rounded up to a multiple of blockSize. */
    public static long roundUp(long value, long blockSize) {
        return (value + blockSize - 1) / blockSize * blockSize;
    }

    // streams

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
        }
    }

    public static void copyStreamWithProgress(InputStream in, OutputStream out, CopyListener listener) throws IOException, InterruptedException {
        copy(in, out, listener);
    }

    public static void copy(InputStream in, OutputStream out, CopyListener listener) throws IOException, InterruptedException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) >= 0) {
            out.write(buffer, 0, count);
            if (listener != null) {
                listener.bytesCopied(count);
            }
        }
    }

    public static void copyWithProgress(InputStream in, OutputStream out, ProgressListener listener) throws IOException, InterruptedException {
        copy(in, out, listener, false, -1);
    }

    /**
     * Copies length bytes (all bytes when length is negative). With exactLength a stream that
     * ends early is an error.
     */
    public static void copy(InputStream in, OutputStream out, ProgressListener listener, boolean exactLength, long length) throws IOException, InterruptedException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long remaining = length;
        while (length < 0 || remaining > 0) {
            int count = in.read(buffer, 0, length < 0 ? buffer.length : (int)Math.min(buffer.length, remaining));
            if (count < 0) {
                if (exactLength && remaining > 0) {
                    throw new IOException("Unexpected end of stream, " + remaining + " bytes missing");
                }
                break;
            }
            out.write(buffer, 0, count);
            remaining -= count;
            if (listener != null) {
                listener.advance(count);
            }
        }
    }

    public static void copyToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            copyStream(in, out);
        } finally {
            out.close();
        }
    }

    // files

    public static void copyFile(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            copyToFile(in, target);
        } finally {
            in.close();
        }
        target.setLastModified(source.lastModified());
    }

    public static void copyFile(File source, File target, CopyListener listener) throws IOException, InterruptedException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = new BufferedInputStream(new FileInputStream(source));
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                copy(in, out, listener);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        target.setLastModified(source.lastModified());
    }

    /**
     * In fast mode a target that has the source's length and modification time is kept as it
     * is; its bytes are still reported to the listener.
     */
    public static void copyFileWithProgress(File source, File target, CopyListener listener, boolean fastMode, long startTime) throws IOException, InterruptedException {
        if (fastMode && target.isFile() && target.length() == source.length() && target.lastModified() == source.lastModified()) {
            if (listener != null) {
                listener.bytesCopied(source.length());
            }
            return;
        }
        copyFile(source, target, listener);
    }

    public static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int)file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int count = in.read(bytes, offset, bytes.length - offset);
                if (count < 0) {
                    throw new IOException("Unexpected end of " + file);
                }
                offset += count;
            }
            return bytes;
        } finally {
            in.close();
        }
    }

    public static byte[] readBytes(String fileName) throws IOException {
        return readBytes(new File(fileName));
    }

    public static void write(byte[] bytes, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // directories

    /**
     * Copies the directory's files into target, into subdirectories too when recursive.
     */
    public static void copyDirectory(File source, File target, boolean recursive) throws IOException {
        target.mkdirs();
        File[] files = source.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            File targetFile = new File(target, file.getName());
            if (file.isDirectory()) {
                if (recursive) {
                    copyDirectory(file, targetFile, true);
                }
            } else {
                copyFile(file, targetFile);
            }
        }
    }

    /**
     * Copies a directory tree, leaving out files whose name matches one of the exclude patterns
     * ('*' and '?' wildcards) and files and directories in excludedFiles (canonical files). Each
     * copied target is entered into fileNameMap with its source. With a null target nothing is
     * copied and only the size is summed. Returns the number of bytes of the files taken.
     */
    public static long copyTree(File source, File target, boolean recursive, List excludePatterns, Set excludedFiles, CopyListener listener,
                                Map<File, File> fileNameMap, boolean fastMode, long startTime) throws IOException, InterruptedException {
        long size = 0;
        File[] files = source.listFiles();
        if (files == null) {
            return 0;
        }
        if (target != null) {
            target.mkdirs();
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (isExcluded(file, excludePatterns, excludedFiles)) {
                continue;
            }
            File targetFile = target == null ? null : new File(target, file.getName());
            if (file.isDirectory()) {
                if (recursive) {
                    size += copyTree(file, targetFile, true, excludePatterns, excludedFiles, listener, fileNameMap, fastMode, startTime);
                }
            } else {
                size += file.length();
                if (targetFile != null) {
                    copyFileWithProgress(file, targetFile, listener, fastMode, startTime);
                    if (fileNameMap != null) {
                        fileNameMap.put(targetFile, file);
                    }
                }
            }
        }
        return size;
    }

    private static boolean isExcluded(File file, List excludePatterns, Set excludedFiles) throws IOException {
        if (excludedFiles != null && !excludedFiles.isEmpty() && excludedFiles.contains(file.getCanonicalFile())) {
            return true;
        }
        if (excludePatterns != null) {
            for (Object pattern : excludePatterns) {
                if (matches(file.getName(), String.valueOf(pattern))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matches(String name, String pattern) {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        return name.matches(regex.toString());
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            deleteDirectoryContents(file);
        }
        file.delete();
    }

    public static void deleteDirectory(File directory) {
        deleteRecursively(directory);
    }

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    /** Deletes everything in the directory and keeps the directory. */
    public static void deleteDirectoryContents(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            deleteRecursively(files[i]);
        }
    }

    public static void cleanDirectory(File directory) {
        deleteDirectoryContents(directory);
    }

    /**
     * Deletes the files under the directory except those whose path relative to it (with '/')
     * or absolute path is kept; directories left empty are removed.
     */
    public static void deleteAllExcept(File directory, Set<String> keep) {
        deleteAllExcept(directory, "", keep);
    }

    private static boolean deleteAllExcept(File directory, String prefix, Set<String> keep) {
        File[] files = directory.listFiles();
        boolean empty = true;
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String relative = prefix + file.getName();
            if (file.isDirectory()) {
                if (deleteAllExcept(file, relative + "/", keep)) {
                    file.delete();
                } else {
                    empty = false;
                }
            } else if (keep.contains(relative) || keep.contains(file.getPath()) || keep.contains(file.getAbsolutePath())) {
                empty = false;
            } else {
                file.delete();
            }
        }
        return empty;
    }
}
