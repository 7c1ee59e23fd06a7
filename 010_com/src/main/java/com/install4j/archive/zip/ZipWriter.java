/*
 * Collects file and directory entries and writes them to a zip file or stream with Commons
 * Compress when finish is called. addEntry accepts only FileArchiveEntry objects, and it rejects
 * files over 4 GB when large files are disallowed. finish writes each entry whose file still
 * exists, copies content through the base class's wrapInputStream, and reports progress. A hex
 * digest for each entry is stored per path in a map that callers read afterwards through
 * getFileDigests. Helper queries report the entry count, the total file size and a comma-separated
 * list of sizes.
 */
package com.install4j.archive.zip;

import com.welneria.framework.util.ProgressRange;
import com.melmedor.BuildLogger;
import com.install4j.archive.AbstractArchive;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSettings;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.media.support.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipWriter extends AbstractArchive {
    public static final String MIN_JAVA_VERSION = "1.7";
    public static final String LARGE_FILE_MESSAGE = "Large file support needs a minimum java target version of " + MIN_JAVA_VERSION + ".";
    private ZipArchiveOutputStream zipStream;
    private static final int BUFFER_SIZE = 1024*16; 
    /**
     * When false, addEntry rejects any file larger than 0xffffffff bytes.
     */
    private boolean allowLargeFiles = true;
    /**
     * If not empty, this is appended after a space to the size-limit error.
     */
    private String extraMessage = "";
    /**
     * Maps each written entry path to its hex digest, or to an empty string for directories and
     * entries without a file; it is filled only while fileDigest is not null.
     */
    private Map<String, String> fileDigests = new HashMap<String, String>();

    public ZipWriter(File outputFile, int compressionMethod, int compressionLevel, ArchiveSettings.ProgressListener progressListener, BuildLogger log, ProgressRange parentProgress) throws IOException {
        this(outputFile, compressionMethod, compressionLevel, progressListener, log, parentProgress, false);
    }

    public ZipWriter(File outputFile, int compressionMethod, int compressionLevel, ArchiveSettings.ProgressListener progressListener, BuildLogger log, ProgressRange parentProgress, boolean noDigests) throws IOException {
        super(parentProgress, progressListener, log, noDigests);
        // Writing to a File lets Commons Compress seek back to fill in sizes and CRCs; the stream
        // constructor below has to rely on data descriptors instead.
        zipStream = new ZipArchiveOutputStream(outputFile);
        // These settings apply to entries that set no method of their own; createZipEntry switches
        // directories to STORED.
        zipStream.setMethod(compressionMethod);
        zipStream.setLevel(compressionLevel);
        zipStream.setEncoding("UTF-8");
    }
    
    /**
     * The stream variant always deflates and always keeps digests (noDigests false).
     */
    public ZipWriter(OutputStream outputStream, int compressionLevel, ArchiveSettings.ProgressListener progressListener, BuildLogger log, ProgressRange parentProgress) throws IOException {
        super(parentProgress, progressListener, log, false);
        zipStream = new ZipArchiveOutputStream(outputStream);
        zipStream.setMethod(ZipArchiveEntry.DEFLATED);
        zipStream.setLevel(compressionLevel);
        zipStream.setEncoding("UTF-8");
    }

    /**
     * Sets whether single files of more than 4 GB may be added to this archive.
     */
    public void setAllowLargeFiles(boolean allowLargeFiles) {
        this.allowLargeFiles = allowLargeFiles;
    }
    
    public void setExtraMessage(String extraMessage) {
        this.extraMessage = extraMessage;
    }

    private void writeEntryData(FileArchiveEntry entry, OutputStream outputStream) throws IOException, InterruptedException {
        File file = entry.getFile();
        if (file == null || file.isDirectory()) {
            // Directories still get a digest-map entry, with an empty value, so the map covers
            // every written path.
            if (fileDigest != null) {
                fileDigests.put(entry.getPath(), "");
            }
            return;
        }

        try (InputStream contentStream = wrapInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // Copies exactly the file's length in chunks of at most BUFFER_SIZE; e.g. 20,000 bytes
            // go out as 16,384 + 3,616.
            long bytesToWrite = file.length();
            byte[] buffer = new byte[BUFFER_SIZE];
            while (bytesToWrite > 0) {
                int read = contentStream.read(buffer, 0, (int)Math.min(bytesToWrite, buffer.length));
                outputStream.write(buffer, 0, read);
                bytesToWrite -= read;
                addProgress(read);
            }
        }
        recordDigest(entry);
    }

    @Override
    protected void recordDigest(FileArchiveEntry entry) {
        if (fileDigest != null) {
            fileDigests.put(entry.getPath(), toHexString(fileDigest.digest()));
        }
    }

    /**
     * Returns the live map, not a copy, and it is only complete after finish has run.
     */
    public Map<String, String> getFileDigests() {
        return fileDigests;
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // Checking at add time makes unsupported entries fail before anything is written.
        if (!(entry instanceof FileArchiveEntry)) {
            throw new IllegalArgumentException("only regular entries allowed.");
        }
        final FileArchiveEntry fileEntry = (FileArchiveEntry) entry;
        // 0xffffffffL is 4,294,967,295, the largest size a zip entry can hold without Zip64
        // fields; e.g. a 5,000,000,000-byte file is rejected here when large files are disallowed.
        if (!allowLargeFiles && fileEntry.getSize() > 0xffffffffL) {
            throw new IllegalArgumentException("Single files can only be up to 4 GB in size." + (extraMessage.isEmpty() ? "" : (" " + extraMessage)));
        }
        return super.addEntry(entry);
    }

    private void writeEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
        try {
            // The cast holds because addEntry only admits FileArchiveEntry objects.
            FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) archiveEntry;
            log("Writing " + LogUtil.formatPath(archiveEntry.toString()), true);
            File file = fileArchiveEntry.getFile();
            // An entry with no file, or whose file has gone since it was added, is skipped and
            // produces no zip entry.
            if (file != null && file.exists()) {
                zipStream.putArchiveEntry(createZipEntry(fileArchiveEntry));
                writeEntryData(fileArchiveEntry, zipStream);
                zipStream.closeArchiveEntry();
            }
        } catch (IOException e) {
            // The stack trace goes to standard error before the same exception is rethrown to the
            // caller.
            e.printStackTrace();
            throw e;
        }
    }

    private ZipArchiveEntry createZipEntry(FileArchiveEntry archiveEntry) {
        File file = archiveEntry.getFile();
        String entryName = archiveEntry.getPath();
        // Zip marks a directory by a trailing slash in its name, so "lib" becomes "lib/".
        if (file.isDirectory() && !entryName.endsWith("/")) {
            entryName += "/";
        }
        ZipArchiveEntry zipArchiveEntry = new ZipArchiveEntry(entryName);
        // For example, at an offset of +7,200,000 ms (UTC+2), a time of 10,000,000 is stored as
        // 2,800,000.
        long time = getFileTime(file);
        // time is shifted by the offset of the default time zone
        zipArchiveEntry.setTime(time - TimeZone.getDefault().getOffset(time));
        // 511 is octal 0777, so every entry, file or directory, gets read, write and execute bits
        // for all users.
        zipArchiveEntry.setUnixMode(511);
        if (file.isDirectory()) {
            // directories are stored uncompressed and empty
            zipArchiveEntry.setMethod(ZipArchiveOutputStream.STORED);
            // A stored entry needs its size and CRC up front, and an empty directory has 0 for
            // both.
            zipArchiveEntry.setSize(0);
            zipArchiveEntry.setCrc(0);
        }
        return zipArchiveEntry;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        // try-with-resources closes the zip stream, which writes the central directory, even when
        // an entry fails.
        try (ZipArchiveOutputStream stream = zipStream) {
            for (ArchiveEntry archiveEntry : getEntries()) {
                writeEntry(archiveEntry);
            }
        }
    }

    public int getEntryCount() {
        return getEntries().size();
    }

    /**
     * Counts only regular files present on disk now; directories and missing files add nothing.
     */
    public long getTotalFileSize() {
        long result = 0;
        for (ArchiveEntry entry : getEntries()) {
            File file = ((FileArchiveEntry)entry).getFile();
            if (file != null && file.isFile()) {
                result += file.length();
            }
        }
        return result;
    }

    /**
     * Skips missing files just as writeEntry does, so the list matches the entries actually
     * written; e.g. sizes 10, 0 and 25 give "10,0,25".
     */
    public String getSizesCsv() {
        StringBuilder result = new StringBuilder();
        Iterator<ArchiveEntry> it = getEntries().iterator();
        while (it.hasNext()) {
            FileArchiveEntry entry = (FileArchiveEntry)it.next();
            File file = entry.getFile();
            if (file == null || !file.exists()) {
                continue;
            }
            if (result.length() > 0) {
                result.append(",");
            }
            // Uses the entry's recorded size, not the current file length.
            result.append(entry.getSize());
        }
        return result.toString();
    }

    /**
     * Produces a 5,000,000,000-byte file, which is above the limit checked in addEntry; args is
     * ignored.
     */
    public static void createLargeTestFile(String[] args) throws IOException {
        RandomAccessFile file = new RandomAccessFile("c:\\users\\tester\\large.dat", "rw");
        file.setLength(5_000_000_000L);
        file.close();
    }
    
}
