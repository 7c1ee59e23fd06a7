package com.install4j.archive;

import com.common.ProgressMonitor;
import com.welneria.framework.util.ProgressRange;
import com.install4j.build.BuildLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the archive writers: collects the entries (one per path), hands them out in the order
 * they were added or sorted by path, reports the written bytes as progress, and computes a digest
 * of each written file when the archive settings name an algorithm.
 */
public abstract class ArchiveWriter implements ArchiveOutput {

    private ProgressRange progress;
    private EntryPolicy entryPolicy;
    private final Map<String, String> options = new HashMap<String, String>();
    private final ArchiveContext.ArchiveSettings archiveSettings;
    private final BuildLogger logger;
    private ProgressMonitor progressMonitor;
    private final boolean sort;
    private final Map<String, ArchiveEntry> entries = new LinkedHashMap<String, ArchiveEntry>();
    private long bytesWritten;
    private long totalBytes = -1;

    protected MessageDigest messageDigest;

    protected ArchiveWriter(ProgressRange progress, ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger, boolean sort) {
        this.progress = progress;
        this.archiveSettings = archiveSettings;
        this.logger = logger;
        this.sort = sort;
        String algorithm = archiveSettings == null ? null : archiveSettings.getDigestAlgorithm();
        if (algorithm != null) {
            try {
                messageDigest = MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * For writers that log to a progress monitor; entries are written in the order they were added.
     * The last flag asks a writer to store group ids, which the formats here don't write.
     */
    protected ArchiveWriter(ProgressRange progress, ArchiveContext.ArchiveSettings archiveSettings, ProgressMonitor progressMonitor, boolean useGid) {
        this(progress, archiveSettings, progressMonitor, useGid, false);
    }

    /**
     * For writers that log to a progress monitor and may hand out their entries sorted by path.
     */
    protected ArchiveWriter(ProgressRange progress, ArchiveContext.ArchiveSettings archiveSettings, ProgressMonitor progressMonitor, boolean useGid, boolean sort) {
        this(progress, archiveSettings, (BuildLogger)null, sort);
        this.progressMonitor = progressMonitor;
    }

    /**
     * Adds an entry; returns false and keeps the first one when an entry with the same path was
     * added before.
     */
    public boolean addEntry(ArchiveEntry ae) throws IOException, InterruptedException {
        if (entryPolicy != null) {
            ae = entryPolicy.apply(ae);
            if (ae == null) {
                return false;
            }
        }
        // a directory's path with and without its trailing slash ("a/.install4j/", "a/.install4j") is one path
        String path = ae.getPath().endsWith("/") ? ae.getPath().substring(0, ae.getPath().length() - 1) : ae.getPath();
        if (entries.containsKey(path)) {
            return false;
        }
        entries.put(path, ae);
        return true;
    }

    /**
     * Decides for each entry that is added whether it goes into the archive and with which mode.
     */
    public interface EntryPolicy {
        /**
         * The entry to add in place of the given one, or null to leave it out.
         */
        ArchiveEntry apply(ArchiveEntry entry);
    }

    public void setEntryPolicy(EntryPolicy entryPolicy) {
        this.entryPolicy = entryPolicy;
    }

    /**
     * The part of the build's progress that the written bytes are reported to from now on.
     */
    public void setProgress(ProgressRange progress) {
        this.progress = progress;
    }

    public void setProgressRange(ProgressRange progressRange) {
        setProgress(progressRange);
    }

    public long getTotalSize() {
        return getContentSize();
    }

    /**
     * Options of the build for the archive writers (see getOption).
     */
    public void applyOptions(Map<String, String> options) {
        this.options.putAll(options);
    }

    public void setOptions(Map<String, String> options) {
        applyOptions(options);
    }

    public String getOption(String name) {
        return options.get(name);
    }

    public List<ArchiveEntry> getEntries() {
        List<ArchiveEntry> result = new ArrayList<ArchiveEntry>(entries.values());
        if (sort) {
            result.sort(null);
        }
        return result;
    }

    /**
     * The summed length of the files of all entries.
     */
    public long getContentSize() {
        long size = 0;
        for (ArchiveEntry ae : entries.values()) {
            if (ae instanceof FileEntry) {
                File file = ((FileEntry)ae).getFile();
                if (file != null && file.isFile()) {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * Writes all entries and closes the archive.
     */
    public abstract void finish() throws IOException, InterruptedException;

    /**
     * Wraps the stream of a file's content so that the digest sees the bytes that are written.
     */
    protected InputStream wrapStream(InputStream in) {
        return messageDigest == null ? in : new DigestInputStream(in, messageDigest);
    }

    /**
     * Called after the content of a file entry has been written.
     */
    protected void fileWritten(FileArchiveEntry ae) {
    }

    protected InputStream wrapInputStream(InputStream in) {
        return wrapStream(in);
    }

    protected void addProgress(int count) throws InterruptedException {
        reportBytes(count);
    }

    protected void entryWritten(FileArchiveEntry ae) {
        fileWritten(ae);
    }

    protected void reportBytes(int count) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        bytesWritten += count;
        if (totalBytes < 0) {
            // all entries are added before their content is written
            totalBytes = getContentSize();
        }
        if (progress != null && logger != null && totalBytes > 0) {
            logger.logProgress(null, progress.toAbsolute(Math.min(1f, (float)bytesWritten / totalBytes)));
        }
        if (progress != null && progressMonitor != null && totalBytes > 0) {
            progressMonitor.onProgress(null, progress.toAbsolute(Math.min(1f, (float)bytesWritten / totalBytes)));
        }
    }

    protected void log(String message, boolean detail) {
        if (logger != null) {
            logger.log(message, detail);
        }
        if (progressMonitor != null) {
            progressMonitor.log(message, detail);
        }
    }

    public long getArchiveTimestamp() {
        return archiveSettings == null ? 0 : archiveSettings.getArchiveTimestamp();
    }

    /**
     * The time to store for a file: the fixed archive timestamp if there is one, else the file's.
     */
    protected long getFileTime(File file) {
        long timestamp = getArchiveTimestamp();
        return timestamp != 0 ? timestamp : file.lastModified();
    }

    protected static String toHexString(byte[] digest) {
        return encodeDigest(digest);
    }

    protected static String encodeDigest(byte[] digest) {
        StringBuilder result = new StringBuilder();
        for (byte b : digest) {
            result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return result.toString();
    }
}
