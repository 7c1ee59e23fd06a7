/*
 * Queues file entries and writes them into a zip file when onFinish runs. onEntry rejects anything
 * that is not a FileEntry or is larger than 0xFFFFFFFF bytes, and drops entries already seen. Each
 * distinct entry is therefore reported to the base class and written once, in arrival order. Names
 * are encoded as UTF-8, directories become stored entries with a trailing slash, and onFinish
 * closes the zip file. The count, size and list methods read the same queued entries.
 */
package com.install4j.archive.zip;

import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.AbstractProgressReporter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.archive.files.MessageFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class ZipArchiveWriter extends AbstractProgressReporter {
    private ZipOutputStream zipStream;
    /**
     * Keeps arrival order for writing; uniqueEntries only answers whether an equal entry was
     * already queued.
     */
    private List<FileEntry> entries = new ArrayList<FileEntry>();
    private Set<FileEntry> uniqueEntries = new HashSet<FileEntry>();

    public ZipArchiveWriter(File f, int compressionMethod, int level, ArchiveListener.Cancellable cancellable, ProgressLog monitor, ProgressRange progress) throws IOException {
        super(progress, cancellable, monitor);
        this.zipStream = new ZipOutputStream(f);
        this.zipStream.setMethod(compressionMethod);
        this.zipStream.setLevel(level);
        this.zipStream.setEncoding("UTF-8");
    }

    private void copyContent(FileEntry entry, OutputStream out) throws IOException, InterruptedException {
        if (entry.getFile() == null || entry.getFile().isDirectory()) {
            return;
        }

        InputStream input = new BufferedInputStream(new FileInputStream(entry.getFile()));
        try {
            long size = entry.getFile().length();
            byte[] buffer = new byte[16384];
            while (size > 0) {
                int bytesRead = input.read(buffer, 0, (int) Math.min(size, buffer.length));
                out.write(buffer, 0, bytesRead);
                size -= bytesRead;
                advanceBytes(bytesRead);
            }
        } finally {
            input.close();
        }
    }

    @Override
    public void onEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (!(entry instanceof FileEntry)) {
            throw new IllegalArgumentException("only regular entries allowed.");
        }
        FileEntry fileEntry = (FileEntry) entry;
        // 0xFFFFFFFF is the largest size a 32-bit zip size field can hold.
        if (fileEntry.getSize() > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("single files can only be up to 4 GB in size.");
        }
        // add returns false for a duplicate, so a duplicate is neither queued nor counted by the
        // base class a second time.
        if (uniqueEntries.add(fileEntry)) {
            super.onEntry(entry);
            entries.add(fileEntry);
        }
    }

    private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        try {
            FileEntry fileEntry = (FileEntry) entry;
            logMessage("writing " + MessageFormatter.wrapInfo(entry.toString()), true);
            File f = fileEntry.getFile();
            // An entry whose file is null or no longer exists is logged but produces no zip entry.
            if (f == null || !f.exists()) {
                return;
            }
            zipStream.putNextEntry(createZipEntry(fileEntry));
            copyContent(fileEntry, zipStream);
            zipStream.closeEntry();
        } catch (IOException e) {
            // The trace is printed before rethrowing, so the failure is both shown on stderr and
            // passed on.
            e.printStackTrace();
            throw e;
        }
    }

    private ZipEntry createZipEntry(FileEntry fileEntry) {
        File f = fileEntry.getFile();
        String path = fileEntry.getPath();

        // A trailing slash is what marks a zip entry as a directory: "lib" becomes "lib/".
        if (f.isDirectory() && !path.endsWith("/")) {
            path = path + "/";
        }

        ZipEntry entry = new ZipEntry(path);
        entry.setTime(f.lastModified());
        // Every entry gets the same Unix mode whatever the FileEntry's mode is.
        entry.setUnixMode(0777);
        if (f.isDirectory()) {
            // Directories carry no data, so they are stored rather than compressed.
            entry.setMethod(ZipEntry.STORED);
        }
        return entry;
    }

    @Override
    public void onFinish() throws IOException, InterruptedException {
        for (FileEntry entry : entries) {
            writeEntry(entry);
        }
        zipStream.close();
    }

    public int entryCount() {
        return entries.size();
    }

    /**
     * Counts only entries whose file is a regular file at call time; directories and missing files
     * add 0.
     */
    public long totalSize() {
        long totalSize = 0;
        for (FileEntry entry : entries) {
            if (entry.getFile() != null && entry.getFile().isFile()) {
                totalSize += entry.getFile().length();
            }
        }
        return totalSize;
    }

    /**
     * Builds a comma-separated list of getSize() values for entries whose file exists, such as
     * "120,4096"; null or missing files are skipped without leaving an empty slot.
     */
    public String entryNames() {
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < entries.size(); i++) {
            final File f = (entries.get(i)).getFile();
            if (f == null || !f.exists()) {
                continue;
            }
            if (res.length() > 0) {
                res.append(",");
            }
            res.append((entries.get(i)).getSize());
        }
        return res.toString();
    }

}
