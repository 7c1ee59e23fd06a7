/*
 * Builds an RPM file from queued entries. onFinish first writes the cpio payload to a temp file
 * uncompressed, only to learn its size for the header. It then rewrites the temp file as the
 * header followed by the gzip-compressed payload. The lead, a signature carrying the temp file's
 * length, and a copy of the temp file then go to the target file. Header setters forward to the
 * RpmHeader and have to be called before onFinish. Progress is split into 0–0.3, 0.3–0.9 and
 * 0.9–1.0 for the three passes.
 */
package com.install4j.archive.rpm;

import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.cpio.CpioArchiveWriter;
import com.install4j.archive.files.MessageFormatter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

public class RpmWriter implements ArchiveListener {
    private DataOutputStream output;
    private String archiveName;
    private ArchiveListener.Cancellable listener;
    private ProgressLog monitor;
    private ProgressRange progress;
    /**
     * Sorted by ArchiveEntry's natural ordering; an entry that compares equal to one already held
     * is dropped.
     */
    private SortedSet<ArchiveEntry> entries = new TreeSet<ArchiveEntry>();
    private RpmHeader header;

    public static final String DEFAULT_OS = "linux";
    public static final String DEFAULT_ARCH = "i386";

    public RpmWriter(String name, String version, String release, String distribution, String arch, File file, 
            ArchiveListener.Cancellable cancellable, ProgressLog monitor, ProgressRange progress) throws IOException {
        this.listener = cancellable;
        this.monitor = monitor;
        this.progress = progress;
        this.archiveName = file.getName();
        // The target file is opened at construction and closed only at the end of onFinish.
        this.output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                // A blank or null distribution or arch falls back to the defaults before the
                // header is built.
                if (distribution == null || distribution.trim().length() == 0) {
            distribution = DEFAULT_OS;
        }
        if (arch == null || arch.trim().length() == 0) {
            arch = DEFAULT_ARCH;
        }
        header = new RpmHeader(name, version, release, distribution, arch);
    }

    public void setName(String name) {
        header.setName(name);
    }

    public void setVersion(String version) {
        header.setVersion(version);
    }

    public void setRelease(String release) {
        header.setRelease(release);
    }

    public void setVendor(String vendor) {
        header.setVendor(vendor);
    }

    public void setLicense(String license) {
        header.setLicense(license);
    }

    public void setUrl(String url) {
        header.setUrl(url);
    }

    public void setGroup(String group) {
        header.setGroup(group);
    }

    public void setPackager(String packager) {
        header.setPackager(packager);
    }

    public void setSummary(String summary) {
        header.setSummary(summary);
    }

    public void onEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        entries.add(entry);
    }

    private void writeArchive(OutputStream out, boolean compressed, ProgressRange progress) throws IOException, InterruptedException {
        CpioArchiveWriter out2 = new CpioArchiveWriter(out, progress, listener, monitor);
        Iterator<ArchiveEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            // Paths are made relative for cpio, so /opt/x becomes ./opt/x; the prefix is set on
            // the object returned by clone() and not on the queued entry.
            ArchiveEntry entry = ((ArchiveEntry) iterator.next().clone());
            entry.setPath("." + entry.getPath());
            monitor.logMessage((compressed ? "compressing " : "adding ") + MessageFormatter.wrapInfo(entry.toString()), true);
            out2.onEntry(entry);
        }
        out2.onFinish();
    }

    public void onFinish() throws IOException, InterruptedException {
        int uncompressedSize;
        monitor.logMessage("Preparing archive:", true);
        monitor.setStatus("  ");
        File tmpFile;
        try {
            tmpFile = File.createTempFile("i4j", ".tmp");
            DataOutputStream tmpOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));
            try {
                // This pass exists only to measure the uncompressed size, which the header needs
                // before any payload bytes are written.
                writeArchive(tmpOut, false, new ProgressRange(0, 0.3f, progress));
                // Read before close; DataOutputStream.size counts every byte passed through
                // tmpOut, which is the uncompressed cpio length.
                uncompressedSize = tmpOut.size();
            } finally {
                tmpOut.close();
            }
        } finally {
            monitor.reset();
        }
        monitor.logMessage("Archive has " + entries.size() + " entries", true);
        monitor.logMessage("Uncompressed archive size is " + uncompressedSize + " bytes", true);
        
        // The header has to receive the entries and the size before it is written in the second
        // pass.
        header.setEntries(entries);
        header.setArchiveSize(uncompressedSize);

        monitor.logMessage("Compressing archive:", true);
        monitor.setStatus("  ");
        try {
            // Opening the same temp file again truncates the first-pass content.
            DataOutputStream tmpOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmpFile)));
            header.writeTo(tmpOut);
            GZIPOutputStream gzip = new GZIPOutputStream(tmpOut);
            writeArchive(gzip, true, new ProgressRange(0.3f, 0.9f, progress));
            // finish writes the gzip trailer without closing tmpOut; tmpOut.close then flushes and
            // closes the file.
            gzip.finish();
            tmpOut.close();
        } finally {
            monitor.reset();
        }

        monitor.logMessage("Writing RPM lead", true);
        new RpmLead(archiveName).writeTo(output);
        monitor.logMessage("Writing RPM signature", true);
        // The payload size here is the header plus the compressed archive, which is the full temp
        // file length.
        new RpmSignature((int) tmpFile.length()).writeTo(output);
        monitor.logMessage("Writing archive", true);
        ProgressRange copyProgress = new ProgressRange(0.9f, 1.0f, progress);
        InputStream input = new BufferedInputStream(new FileInputStream(tmpFile));
        long totalBytes = 0;
        long size = tmpFile.length();
        byte[] buffer = new byte[16384];
        try {
            while (totalBytes < size) {
                // Each chunk is copied, progress is scaled into 0.9–1.0, and then cancellation is
                // checked; a cancel throws InterruptedException, and the finally blocks still
                // close the input and the target file.
                int bytesRead = input.read(buffer);
                output.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;
                monitor.setProgress(null, copyProgress.scale((float) totalBytes / (float) size));
                if (listener != null && listener.isCancelled()) {
                    throw new InterruptedException();
                }
            }
        } finally {
            try {
                input.close();
            } finally {
                // The temporary file is deleted once the copy has ended, completed or not.
                tmpFile.delete();
                output.close();
            }
        }
    }

    /**
     * Command-line test: the first argument is the package name, and each further argument is
     * added as a file under /opt/test plus a relative symlink to it under /opt/test/links.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        RpmWriter writer = new RpmWriter(args[0], "2.1.1", "1", null, null, null, null, null, null);
        for (int i = 1; i < args.length; i++) {
            writer.onEntry(new FileEntry("/opt/test/" + args[i], 0664, new File(args[i])));
            writer.onEntry(new SymlinkEntry("/opt/test/links/" + args[i], "../" + args[i]));
        }
        writer.onFinish();
    }
}
