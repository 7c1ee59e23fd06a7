/*
 * Writes queued file entries into a zip, either to a File or to a stream, using Commons Compress.
 * addEntry accepts only FileArchiveEntry, can reject files over 4 GB, and queues entries in the
 * base class. finish writes each one: a header from createZipEntry, the file bytes copied through
 * wrapInputStream, and a per-entry digest stored in digests when messageDigest is set. It then
 * closes the zip stream. The helper queries report entry count, total size and a list of entry
 * sizes.
 */
package com.install4j.zip;

import com.common.ProgressMonitor;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.LogMessage;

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
import java.util.zip.ZipEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipArchiveWriter extends ArchiveWriter {
	public static final String JAVA_TARGET_VERSION = "1.7";
	public static final String LARGE_FILE_MESSAGE = "Large file support needs a minimum java target version of " + JAVA_TARGET_VERSION + ".";

    private static final int BUFFER_SIZE = 1024 * 16;

    /**
     * When set to false, addEntry rejects files bigger than 0xffffffff bytes and appends
     * largeFileHint to the error if the hint is not empty.
     */
    private boolean largeFilesAllowed = true;
    private String largeFileHint = "";

    private ZipArchiveOutputStream zipStream;
    /**
     * Maps each entry name to a hex digest, with an empty string for directories and entries that
     * have no file.
     */
    private Map<String, String> digests = new HashMap<String, String>();

    /**
     * Delegates with useGid set to false.
     */
    public ZipArchiveWriter(File zipFile, int method, int level, ArchiveOutput.ArchiveSettings fileList, ProgressMonitor progressMonitor, ProgressRange progressRange) throws IOException {
		this(zipFile, method, level, fileList, progressMonitor, progressRange, false);
	}

    public ZipArchiveWriter(File zipFile, int method, int level, ArchiveOutput.ArchiveSettings fileList, ProgressMonitor progressMonitor, ProgressRange progressRange, boolean useGid) throws IOException {
        super(progressRange, fileList, progressMonitor, useGid);
        this.zipStream = new ZipArchiveOutputStream(zipFile);
		zipStream.setMethod(method);
		zipStream.setLevel(level);
		zipStream.setEncoding("UTF-8");
	}

    /**
     * This stream-based constructor always uses DEFLATED; only the level can be chosen.
     */
    public ZipArchiveWriter(OutputStream os, int level, ArchiveOutput.ArchiveSettings fileList, ProgressMonitor progressMonitor, ProgressRange progressRange) throws IOException {
        super(progressRange, fileList, progressMonitor, false);
        this.zipStream = new ZipArchiveOutputStream(os);
		zipStream.setMethod(ZipArchiveOutputStream.DEFLATED);
		zipStream.setLevel(level);
		zipStream.setEncoding("UTF-8");
	}

    public void setLargeFilesAllowed(boolean largeFilesAllowed) {
		this.largeFilesAllowed = largeFilesAllowed;
	}

	public void setLargeFileHint(String largeFileHint) {
		this.largeFileHint = largeFileHint;
	}

    /**
     * Copies exactly the file's length in BUFFER_SIZE chunks, adding progress as it goes, and then
     * records the digest. Directories and entries without a file get an empty digest and skip
     * entryWritten.
     */
    private void writeEntryData(FileArchiveEntry archiveEntry, OutputStream outputStream) throws IOException, InterruptedException {
        if (archiveEntry.getFile() == null || archiveEntry.getFile().isDirectory()) {
            if (messageDigest != null)
                digests.put(archiveEntry.getName(), "");
            return;
        }

        try (InputStream is = wrapInputStream(new BufferedInputStream(new FileInputStream(archiveEntry.getFile())))) {
            long toCopy = archiveEntry.getFile().length();
            int bytesRead;

            byte[] buffer = new byte[BUFFER_SIZE];
            while (toCopy > 0) {
                bytesRead = is.read(buffer, 0, (int) Math.min(toCopy, buffer.length));
                outputStream.write(buffer, 0, bytesRead);
                toCopy -= bytesRead;
                addProgress(bytesRead);
            }
        }

        entryWritten(archiveEntry);
    }


    @Override
    protected void entryWritten(FileArchiveEntry archiveEntry) {
        if (messageDigest != null)
            digests.put(archiveEntry.getName(), toHexString(messageDigest.digest()));
    }

    /**
     * Returns the field itself, filled during finish.
     */
    public Map<String, String> getDigests() {
        return digests;
    }

    @Override
    public boolean addEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
		if (!(archiveEntry instanceof FileArchiveEntry))
			throw new IllegalArgumentException("only regular entries allowed.");

        FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) archiveEntry;
		// 0xffffffff is 4,294,967,295; a 5,000,000,000-byte file is rejected here when large files
		// are not allowed.
		if (!largeFilesAllowed && fileArchiveEntry.getSize() > 0xffffffffl) {
            throw new IllegalArgumentException("Single files can only be up to 4 GB in size." + (largeFileHint.isEmpty() ? "" : (" " + largeFileHint)));
        }

		return super.addEntry(archiveEntry);
	}

    /**
     * An entry whose file is null or missing is skipped with no header at all. IOExceptions are
     * printed and then rethrown.
     */
    private void writeEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
        try {
            FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) archiveEntry;

            log("Writing " + LogMessage.format(archiveEntry.toString()), true);

			File file = fileArchiveEntry.getFile();
            if (file == null || !file.exists()) {
				return;
			}

            zipStream.putArchiveEntry(createZipEntry(fileArchiveEntry));

            writeEntryData(fileArchiveEntry, zipStream);
			zipStream.closeArchiveEntry();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

    /**
     * A directory name gets a trailing "/", which is how zip marks directories. Every entry gets
     * the file's modification time and Unix mode 0777, whatever mode the entry carries.
     * Directories are stored with size 0 and CRC 0 because they have no data.
     */
    private ZipArchiveEntry createZipEntry(FileArchiveEntry fileArchiveEntry) {
        File file = fileArchiveEntry.getFile();
        String entryName = fileArchiveEntry.getName();

        if (file.isDirectory() && !entryName.endsWith("/")) {
            entryName += "/";
        }

        ZipArchiveEntry ze = new ZipArchiveEntry(entryName);

        ze.setTime(file.lastModified());

        ze.setUnixMode(0777);
        if (file.isDirectory()) {
            ze.setMethod(ZipEntry.STORED);
            ze.setSize(0);
            ze.setCrc(0);
        }
        return ze;
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        // try-with-resources closes the zip stream even when writing an entry fails.
        try (ZipArchiveOutputStream zos = this.zipStream) {
            for (ArchiveEntry archiveEntry : getEntries()) {
                writeEntry(archiveEntry);
            }
        }
    }

	public int getEntryCount() {
		return getEntries().size();
	}

    /**
     * Sums the lengths of regular files only; the cast holds because addEntry admits only
     * FileArchiveEntry.
     */
    public long getTotalFileSize() {
        long fileSize = 0;
        for (ArchiveEntry archiveEntry : getEntries()) {
            File file = ((FileArchiveEntry) archiveEntry).getFile();
            if (file != null && file.isFile()) {
                fileSize += file.length();
			}
		}
		return fileSize;
	}

	/**
	 * Uses the same null-or-missing filter as writeEntry, so the comma-separated sizes, for
	 * example "10,0,200", match the entries actually written.
	 */
	public String getEntrySizes() {
		StringBuilder sizeList = new StringBuilder();
		Iterator iterator = getEntries().iterator();
        while (iterator.hasNext()) {
            FileArchiveEntry archiveEntry = (FileArchiveEntry) iterator.next();
            File file = archiveEntry.getFile();
            if (file == null || !file.exists())
                continue;
            if (sizeList.length() > 0) {
				sizeList.append(",");
			}
			sizeList.append(archiveEntry.getSize());
		}
		return sizeList.toString();
	}


	/**
	 * Creates a 5,000,000,000-byte file, which is above the 4 GB limit checked in addEntry.
	 */
	public static void createLargeTestFile(String[] args) throws IOException {
		RandomAccessFile randomAccessFile = new RandomAccessFile("c:\\users\\builder\\large.dat", "rw");
		randomAccessFile.setLength(5000000000l);
		randomAccessFile.close();
	}

}
