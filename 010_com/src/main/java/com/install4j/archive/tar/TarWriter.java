/*
 * Writes queued archive entries as a tar stream using Commons Compress. addEntry calls prepare on
 * each entry and hands it to the base class; nothing reaches the output until finish walks
 * getEntries in order. For each entry, finish writes a header, copies any file content through the
 * base class's wrapInputStream while adding progress and recording a digest, and then closes the
 * entry. Closing the tar stream at the end also closes the wrapped output stream.
 */
package com.install4j.archive.tar;

import com.welneria.framework.util.ProgressRange;
import com.melmedor.BuildLogger;
import com.install4j.archive.AbstractArchive;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveSettings;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.media.support.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;

public class TarWriter extends AbstractArchive {
    /**
     * Created once in the constructor and used by every write; finish closes it, so it cannot be
     * used afterwards.
     */
    private TarArchiveOutputStream tarStream;

    public TarWriter(OutputStream stream, ProgressRange parentProgress, ArchiveSettings.ProgressListener progressListener, BuildLogger log, boolean failLargeTar) {
        // Delegates with noDigests set to false, so digests are kept.
        this(stream, parentProgress, progressListener, log, false, failLargeTar);
    }
    
    public TarWriter(OutputStream stream, ProgressRange parentProgress, ArchiveSettings.ProgressListener progressListener, BuildLogger log, boolean noDigests, boolean failLargeTar) {
        super(parentProgress, progressListener, log, noDigests);
        tarStream = new TarArchiveOutputStream(stream, "UTF-8");
        // GNU long-name mode stores paths longer than the 100-byte ustar name field instead of
        // rejecting them.
        tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        // With failLargeTar set, the default big-number mode stays in place, so an entry over the
        // classic 8 GiB header limit makes the stream throw; otherwise POSIX extended headers
        // carry such values.
        if (!failLargeTar) {
            tarStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
        }
    }

    @Override
    public boolean addEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        // prepare runs when the entry is queued, before the base class takes it, not later when
        // finish writes it.
        entry.prepare();
        return super.addEntry(entry);
    }

    private void writeFile(FileArchiveEntry fileArchiveEntry) throws IOException, InterruptedException {
        File file = fileArchiveEntry.getFile();
        // Directories and entries without a file get only a header, so no content is copied and no
        // digest is recorded.
        if (file == null || file.isDirectory()) {
            return;
        }

        InputStream contentStream = wrapInputStream(new BufferedInputStream(new FileInputStream(file)));
        // The header size was taken from the same File, so exactly file.length() bytes are copied;
        // e.g. a 40,000-byte file goes out as 16,384 + 16,384 + 7,232.
        long bytesToWrite = file.length();
        byte[] buffer = new byte[1024*16];
        try {
            while (bytesToWrite > 0) {
                int read = contentStream.read(buffer, 0, (int)Math.min(bytesToWrite, buffer.length));
                tarStream.write(buffer, 0, read);
                bytesToWrite -= read;
                // Progress advances by the bytes actually read, not by the buffer size.
                addProgress(read);
            }
        } finally {
            contentStream.close();
        }
        recordDigest(fileArchiveEntry);

    }

    private void writeEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
        if (archiveEntry instanceof FileArchiveEntry) {
            FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) archiveEntry;
            log("Writing " + LogUtil.formatPath(archiveEntry.toString()), true);
            // The File-based constructor takes size and type from disk; the name is then replaced
            // with the archive path.
            TarArchiveEntry tarEntry = new TarArchiveEntry(fileArchiveEntry.getFile());
            tarEntry.setName(fileArchiveEntry.getPath());
            applyEntryAttributes(fileArchiveEntry, tarEntry);
            tarStream.putArchiveEntry(tarEntry);
            // Content must be written between putArchiveEntry and closeArchiveEntry.
            writeFile(fileArchiveEntry);
            tarStream.closeArchiveEntry();
        } else if (archiveEntry instanceof SymlinkArchiveEntry) {
            SymlinkArchiveEntry symlinkArchiveEntry = (SymlinkArchiveEntry) archiveEntry;
            log("Writing symlink " + LogUtil.formatPath(archiveEntry.toString()), true);
            // A symlink is written as a header that carries the link target and has no content.
            TarArchiveEntry tarArchiveEntry = new TarArchiveEntry(symlinkArchiveEntry.getPath(), TarConstants.LF_SYMLINK);
            tarArchiveEntry.setLinkName(symlinkArchiveEntry.getLinkTarget());
            applyEntryAttributes(symlinkArchiveEntry, tarArchiveEntry);
            tarStream.putArchiveEntry(tarArchiveEntry);
            tarStream.closeArchiveEntry();
        } else {
            throw new UnsupportedOperationException("only regular and symlink entries allowed.");
        }
    }

    private void applyEntryAttributes(ArchiveEntry archiveEntry, TarArchiveEntry tarEntry) {
        // Sets an empty owner name so the builder's account name is not stored in the header.
        tarEntry.setUserName("");
        tarEntry.setMode(archiveEntry.getMode());
        // A modification time of 0 counts as unset, so the entry keeps whatever time its
        // constructor gave it.
        if (getModificationTime() != 0) {
            tarEntry.setModTime(getModificationTime());
        }
    }

    @Override
    public void finish() throws IOException, InterruptedException {
        for (ArchiveEntry archiveEntry : getEntries()) {
            writeEntry(archiveEntry);
        }
        tarStream.close();
    }
}
