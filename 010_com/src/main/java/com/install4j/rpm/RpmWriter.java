/*
 * Writes an RPM package in two passes over the collected archive entries. The first pass writes an
 * uncompressed cpio payload to a temp file only to count its bytes; the header then gets the
 * per-file tables and that size. The second pass overwrites the temp file with the header and the
 * gzip-compressed payload, hashing both with MD5. Then the lead, a signature holding the temp
 * file's length and digest, and the temp file's contents go to the output. Setters forward to the
 * header and must come before `writeRpm`, which closes the output at the end.
 */
package com.install4j.rpm;

import com.welneria.framework.io.CountingOutputStream;
import java.security.DigestOutputStream;
import com.welneria.framework.util.ProgressRange;
import com.melmedor.ProgressMonitor;
import com.install4j.archive.AbstractArchive;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.FileEntry;
import com.install4j.archive.ArchiveSettings;
import com.install4j.archive.cpio.ArchiveStreamWriter;
import com.welneria.framework.util.StringUtil;
import com.install4j.archive.rpm.RpmLead;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

public class RpmWriter extends AbstractArchive implements ArchiveListener {
    private DataOutputStream output;
    private RpmMainHeader header;
    private String leadName;
    private final boolean configFlagsEnabled;

    public static final String DEFAULT_OS = "linux";
    public static final String DEFAULT_ARCH = "i386";

    /**
     * A null or blank platform or arch falls back to linux and i386. The output is buffered, so
     * bytes reach the given stream only on flush or close.
     */
    public RpmWriter(String name, String version, String revision, String platform, String arch, String leadName, OutputStream outputStream, boolean enableConfigFlags, ArchiveSettings.ProgressListener progressListener, ProgressMonitor progressMonitor, ProgressRange progress) throws IOException {
        super(progress, progressListener, progressMonitor, false);
        configFlagsEnabled = enableConfigFlags;
        this.leadName = leadName;
        output = new DataOutputStream(new BufferedOutputStream(outputStream));
        if (platform == null || platform.trim().length() == 0) {
            platform = DEFAULT_OS;
        }
        if (arch == null || arch.trim().length() == 0) {
            arch = DEFAULT_ARCH;
        }
        this.header = new RpmMainHeader(name, version, revision, platform, arch);
    }

    @Override
    public void setProgressRange(ProgressRange progress) {
        this.progress = progress;
    }

    public void setGroup(String group) {
        header.setGroup(group);
    }

    public void setPrefix(String prefix) {
        header.setPrefix(prefix);
    }

    public void setPreInstallScript(String preInstallScript) {
        header.setPreInstallScript(preInstallScript);
    }

    public void setPostInstallScript(String postInstallScript) {
        header.setPostInstallScript(postInstallScript);
    }

    public void setPreUninstallScript(String preUninstallScript) {
        header.setPreUninstallScript(preUninstallScript);
    }

    public void setPostUninstallScript(String postUninstallScript) {
        header.setPostUninstallScript(postUninstallScript);
    }

    public void setVendor(String vendor) {
        header.setVendor(vendor);
    }

    public void setUrl(String url) {
        header.setUrl(url);
    }

    public void setRequires(String[] requires) {
        header.setRequires(requires);
    }

    public void setDescription(String description) {
        header.setDescription(description);
    }

    public void setLicense(String license) {
        header.setLicense(license);
    }

    public void setSummary(String summary) {
        header.setSummary(summary);
    }

    public void setPackager(String packager) {
        header.setPackager(packager);
    }

    /**
     * Takes the entries of a file tree walk: a plain file entry is added as a FileArchiveEntry
     * with its mode.
     */
    public void onEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // Plain `FileEntry` values are rewrapped because `RpmMainHeader` treats every entry that
        // is not a `FileArchiveEntry` as a symlink.
        addEntry(entry instanceof FileEntry && !(entry instanceof FileArchiveEntry) ? new FileArchiveEntry(entry.getPath(), entry.getMode(), ((FileEntry)entry).getFile()) : entry);
    }

    public void onFinish() throws IOException, InterruptedException {
        finish();
    }

    /**
     * Both passes use this, so the uncompressed and compressed payloads hold the same entries in
     * the same order. Each entry is cloned and prefixed with a dot, turning /usr/bin/tool into
     * ./usr/bin/tool; the path change applies to the clone only, so the header tables keep the
     * stored paths.
     */
    private void writePayload(OutputStream out, boolean compressing, ProgressRange progress) throws IOException, InterruptedException {
        ArchiveStreamWriter archiveStreamWriter = new ArchiveStreamWriter(out, progress, monitor, listener);
        archiveStreamWriter.setOptions(getOptions());
        for (ArchiveEntry origEntry : getEntries()) {
            ArchiveEntry entryClone = (ArchiveEntry) origEntry.clone();
            entryClone.setPath("." + entryClone.getPath());
            listener.message((compressing ? "compressing " : "adding ") + StringUtil.toDisplayString(entryClone.toString()), true);
            archiveStreamWriter.addEntry(entryClone);
        }
        archiveStreamWriter.finish();
    }

    @Override
    public void writeRpm() throws IOException, InterruptedException {
        super.writeRpm();

        float fileMergeStart;
        long uncompressedSize;

        // write the uncompressed cpio payload to determine its size for the payload size entry
        listener.message("Preparing archive:", true);
        listener.pushIndent("  ");
        // One temp file serves both passes: the second `FileOutputStream` truncates what the first
        // wrote.
        File tempFile = File.createTempFile("i4j", ".tmp");
        try {
            try {
                try (CountingOutputStream countingStream = new CountingOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)))) {
                    writePayload(countingStream, false, new ProgressRange(0f, 0.3f, progress));
                    // Read after `writePayload` returns, so the count covers everything it
                    // emitted.
                    uncompressedSize = countingStream.getCount();
                }
            } finally {
                listener.popIndent();
            }
            listener.message("Archive has " + getEntries().size() + " entries", true);
            listener.message("Uncompressed archive size is " + uncompressedSize + " bytes", true);

            // The header tables must exist before `header.write` below; the payload size recorded
            // is the uncompressed one.
            header.addDirectories(this, configFlagsEnabled);
            header.setPayloadSize(uncompressedSize);

            // write header and compressed cpio file and compute md5
            listener.message("Compressing archive:", true);
            listener.pushIndent("  ");
            byte[] digest;
            try {
                // The digest stream sits above the buffer, so every header byte and every
                // compressed byte is hashed as it is written.
                try (DigestOutputStream digestStream = new DigestOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)), MessageDigest.getInstance("MD5"))) {
                    header.write(digestStream);
                    GZIPOutputStream archiveOutputStream = new GZIPOutputStream(digestStream);
                    writePayload(archiveOutputStream, true, new ProgressRange(0.3f, 0.9f, progress));
                    // `finish` writes the remaining gzip data and trailer without closing, and the
                    // digest is taken afterwards so it covers them.
                    archiveOutputStream.finish();
                    digest = digestStream.getMessageDigest().digest();
                }
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } finally {
                listener.popIndent();
            }
            listener.message("Writing RPM lead", true);
            new RpmLead(leadName).write(output);

            listener.message("Writing RPM signature", true);
            // The size is the temp file length, header plus compressed payload, read after the
            // stream was closed and flushed.
            RpmSignatureHeader signatureHeader = new RpmSignatureHeader((int) tempFile.length(), digest);
            signatureHeader.write(output);

            listener.message("Writing archive", true);
            fileMergeStart = 0.9f;
            int n;
            byte[] bytes = new byte[16384];
            // Bytes copied are mapped into the 0.9 to 1 subrange of the overall progress, as a
            // fraction of the temp file length.
            ProgressRange fileMergeProgress = new ProgressRange(fileMergeStart, 1f, progress);
            try (InputStream inputStream = new BufferedInputStream(new FileInputStream(tempFile))) {
                long totalWritten = 0;
                long totalFile = tempFile.length();
                while (totalWritten < totalFile) {
                    n = inputStream.read(bytes);
                    output.write(bytes, 0, n);
                    totalWritten += n;
                    listener.progress(null, fileMergeProgress.toAbsolute(totalWritten / (float) totalFile));
                    // Cancellation is checked after each chunk and surfaces as
                    // `InterruptedException`; the finally block still deletes the temp file and
                    // closes the output.
                    if (monitor != null && monitor.isCanceled()) {
                        throw new InterruptedException();
                    }
                }
            }
        } finally {
            // Runs on success and failure alike, so a cancelled or failed build leaves a closed,
            // partly written output.
            tempFile.delete();
            output.close();
        }
    }
}
