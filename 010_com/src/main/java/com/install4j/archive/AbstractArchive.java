package com.install4j.archive;

import com.welneria.framework.util.ProgressRange;
import com.melmedor.BuildLogger;
import com.melmedor.ProgressMonitor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Base of the archive writers: collects the entries (one per path, sorted by path), reports the
 * written bytes as progress, stops when the build is canceled and computes a digest of each
 * written file unless digests are off.
 */
public abstract class AbstractArchive implements ArchiveSettings {
    private static final String DIGEST_ALGORITHM = "SHA-256";

    protected ProgressRange progress;
    protected ArchiveSettings.ProgressListener listener;
    protected ProgressMonitor monitor;
    protected MessageDigest fileDigest;
    private BuildLogger log;
    private final SortedSet<ArchiveEntry> entries = new TreeSet<ArchiveEntry>();
    private final Map<String, String> options = new HashMap<String, String>();
    private long modificationTime;
    private long totalBytes = -1;
    private long bytesWritten;

    protected AbstractArchive(ProgressRange progress, ArchiveSettings.ProgressListener listener, BuildLogger log, boolean noDigests) {
        this(progress, listener, (ProgressMonitor)null, noDigests);
        this.log = log;
    }

    protected AbstractArchive(ProgressRange progress, ArchiveSettings.ProgressListener listener, ProgressMonitor monitor, boolean noDigests) {
        this.progress = progress;
        this.listener = listener;
        this.monitor = monitor;
        if (!noDigests) {
            try {
                fileDigest = MessageDigest.getInstance(DIGEST_ALGORITHM);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Adds an entry; returns false and keeps the first one when an entry with the same path was
     * added before.
     */
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        checkCanceled();
        if (entries.contains(entry)) {
            return false;
        }
        entries.add(entry);
        totalBytes = -1;
        return true;
    }

    public SortedSet<ArchiveEntry> getEntries() {
        return entries;
    }

    public void setProgressRange(ProgressRange progress) {
        this.progress = progress;
    }

    public void setOptions(Map<String, String> options) {
        this.options.putAll(options);
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setModificationTime(long modificationTime) {
        this.modificationTime = modificationTime;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    /**
     * The time an entry for the file gets: the set modification time, or the file's own.
     */
    public long getFileTime(File file) {
        return modificationTime != 0 ? modificationTime : file.lastModified();
    }

    /**
     * Writes all entries. The base checks only that the build has not been canceled.
     */
    public void writeRpm() throws IOException, InterruptedException {
        checkCanceled();
    }

    /**
     * Writes all entries and closes the archive.
     */
    public void finish() throws IOException, InterruptedException {
        writeRpm();
    }

    protected void log(String message, boolean verbose) {
        if (log != null) {
            log.log(message, verbose);
        } else if (listener != null) {
            listener.message(message, verbose);
        }
    }

    protected void checkCanceled() throws InterruptedException {
        if (Thread.interrupted() || (monitor != null && monitor.isCanceled())) {
            throw new InterruptedException();
        }
    }

    /**
     * Wraps the stream of a file's content so that the file digest sees the bytes that are
     * written.
     */
    protected InputStream wrapInputStream(InputStream in) {
        if (fileDigest == null) {
            return in;
        }
        fileDigest.reset();
        return new DigestInputStream(in, fileDigest);
    }

    /**
     * Called after the content of a file entry has been written through wrapInputStream.
     */
    protected void recordDigest(FileArchiveEntry entry) {
    }

    /**
     * The part of the build's progress that the written bytes are reported to from now on.
     */
    public void setProgress(ProgressRange progress) {
        setProgressRange(progress);
    }

    /**
     * The summed size of the files of all entries, that is the bytes that writing will report.
     */
    public long getTotalBytes() {
        if (totalBytes < 0) {
            totalBytes = 0;
            for (ArchiveEntry entry : entries) {
                if (entry instanceof FileEntry) {
                    File file = ((FileEntry)entry).getFile();
                    if (file != null && file.isFile()) {
                        totalBytes += file.length();
                    }
                }
            }
        }
        return totalBytes;
    }

    /**
     * Counts written bytes against the total of all file entries and reports the position in the
     * build's progress.
     */
    protected void addProgress(int count) throws InterruptedException {
        checkCanceled();
        bytesWritten += count;
        long total = getTotalBytes();
        if (listener != null && progress != null && total > 0) {
            listener.progress(null, progress.toAbsolute(Math.min(1f, bytesWritten / (float)total)));
        }
    }

    protected static String toHexString(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return result.toString();
    }
}
