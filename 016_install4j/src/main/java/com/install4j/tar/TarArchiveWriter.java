/*
 * Writes queued archive entries as a tar stream using Commons Compress. addEntry validates each
 * entry and queues it in the base class, and finish writes the queued entries in order and then
 * closes the stream. A regular file entry gets a header built from its file, with the entry's name
 * and mode, followed by the file's bytes; a symlink entry gets a link header and no body; any
 * other entry type throws.
 */
package com.install4j.tar;

import com.common.ProgressMonitor;
import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveOutput;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.archive.LogMessage;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public class TarArchiveWriter extends ArchiveWriter {
    private TarArchiveOutputStream tarStream;

    /**
     * Same as the full constructor with useGid set to false.
     */
    public TarArchiveWriter(OutputStream outputStream, ProgressRange progressRange, ArchiveOutput.ArchiveSettings fileList, ProgressMonitor progressMonitor, boolean suppressBigNumbers) {
        this(outputStream, progressRange, fileList, progressMonitor, false, suppressBigNumbers);
    }

    public TarArchiveWriter(OutputStream outputStream, ProgressRange progressRange, ArchiveOutput.ArchiveSettings fileList, ProgressMonitor progressMonitor, boolean useGid, boolean suppressBigNumbers) {
		super(progressRange, fileList, progressMonitor, useGid);
        tarStream = new TarArchiveOutputStream(outputStream, "UTF-8");
		// GNU long-name mode lets names longer than the 100-character tar header field be written.
		tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
		// When big numbers are suppressed, the stream stays at the library default for values that
		// are too large for the header fields.
		if (!suppressBigNumbers)
		    tarStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
	}

    @Override
    public boolean addEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
        // Validating on add makes a bad entry fail at once rather than during finish.
        archiveEntry.validate();
	    return super.addEntry(archiveEntry);
	}

    /**
     * Directories and entries without a file have no body. Otherwise it copies exactly the file's
     * length in 16 KB chunks through wrapInputStream, adds progress for each chunk and calls
     * entryWritten only after the stream is closed.
     */
    private void writeFileContent(FileArchiveEntry archiveEntry) throws IOException, InterruptedException {
        if (archiveEntry.getFile() == null || archiveEntry.getFile().isDirectory())
            return;

        InputStream inputStream = new BufferedInputStream(new FileInputStream(archiveEntry.getFile()));
        try {
            inputStream = wrapInputStream(inputStream);
            long toCopy = archiveEntry.getFile().length();
            int bytesRead;

            byte[] buffer = new byte[16384];
            while (toCopy > 0) {
                bytesRead = inputStream.read(buffer, 0, (int) Math.min(toCopy, buffer.length));
                tarStream.write(buffer, 0, bytesRead);
                toCopy -= bytesRead;
                addProgress(bytesRead);
            }
        } finally {
            inputStream.close();
        }

        entryWritten(archiveEntry);
    }

    private void writeEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
        TarArchiveEntry tarEntry;
        if (archiveEntry instanceof FileArchiveEntry) {
            FileArchiveEntry fileArchiveEntry = (FileArchiveEntry) archiveEntry;

            log("Writing " + LogMessage.format(archiveEntry.toString()), true);

            // The header takes size, time and directory flag from the file, then the name, an
            // empty user name and the mode are taken from the entry.
            tarEntry = new TarArchiveEntry(fileArchiveEntry.getFile());
            tarEntry.setName(fileArchiveEntry.getName());
            tarEntry.setUserName("");
            tarEntry.setMode(fileArchiveEntry.getMode());

            tarStream.putArchiveEntry(tarEntry);
            // Content has to be written between putArchiveEntry and closeArchiveEntry, and its
            // length has to match the size in the header.
            writeFileContent(fileArchiveEntry);
            tarStream.closeArchiveEntry();
        } else if (archiveEntry instanceof SymlinkArchiveEntry) {
            SymlinkArchiveEntry symlinkEntry = (SymlinkArchiveEntry) archiveEntry;

            log("Writing symlink " + LogMessage.format(archiveEntry.toString()), true);

            tarEntry = new TarArchiveEntry(symlinkEntry.getName(), TarArchiveEntry.LF_SYMLINK);
            tarEntry.setLinkName(symlinkEntry.getLinkTarget());

            tarStream.putArchiveEntry(tarEntry);
            tarStream.closeArchiveEntry();
        } else {
            throw new UnsupportedOperationException("only regular and symlink entries allowed.");
        }
    }

    /**
     * Entries are written in the order they were queued; closing tarStream also closes the stream
     * it wraps.
     */
    @Override
    public void finish() throws IOException, InterruptedException {
        for (ArchiveEntry archiveEntry : getEntries()) {
            writeEntry(archiveEntry);
        }
        tarStream.close();
    }

}
