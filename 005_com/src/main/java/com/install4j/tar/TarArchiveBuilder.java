/*
 * Builds a tar archive from entries reported through the archive listener callbacks. onEntry drops
 * duplicates with a set, reports each new entry to the progress base class and only collects it.
 * onFinish then writes every collected entry in arrival order and closes the tar stream, so it
 * must be called last. File entries are written with their mode and content, symlink entries as
 * link headers, and any other entry type throws. Long names use GNU long-file mode.
 */
package com.install4j.tar;

import com.welneria.framework.util.ProgressRange;
import com.install4j.archive.AbstractProgressReporter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.archive.files.MessageFormatter;
import com.common.ProgressLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

public class TarArchiveBuilder extends AbstractProgressReporter {
    private TarOutputStream tarOutput;
    private List<ArchiveEntry> entries = new ArrayList<ArchiveEntry>();
    /**
     * Duplicate detection depends on the equals and hashCode of ArchiveEntry.
     */
    private Set<ArchiveEntry> seenEntries = new HashSet<ArchiveEntry>();

    public TarArchiveBuilder(OutputStream outputStream, ProgressRange progressListener, ArchiveListener.Cancellable cancellable, ProgressLog progressLog) {
        super(progressListener, cancellable, progressLog);
        tarOutput = new TarOutputStream(outputStream);
        tarOutput.setLongFileMode(TarOutputStream.LONGFILE_GNU);
    }

    /**
     * A null file or a directory gets a header but no content. Otherwise the file is read in 16 KB
     * chunks, each capped by the bytes still remaining from File.length, and progress is advanced
     * by the size of each chunk.
     */
    private void writeFileContents(FileEntry file) throws IOException, InterruptedException {
        if (file.getFile() == null || file.getFile().isDirectory())
            return;
        InputStream fileInput = new BufferedInputStream(new FileInputStream(file.getFile()));
        long length = file.getFile().length();
        byte[] buf = new byte[16384];
        while (length > 0) {
            int read = fileInput.read(buf, 0, (int) Math.min(length, buf.length));
            tarOutput.write(buf, 0, read);
            length -= read;
            advanceBytes(read);
        }
        fileInput.close();
    }

    // entries are only collected here and written in onFinish
    @Override
    public void onEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (seenEntries.add(entry)) {
            super.onEntry(entry);
            entries.add(entry);
        }
    }

    private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (entry instanceof FileEntry) {
            FileEntry file = (FileEntry) entry;
            logMessage("writing " + MessageFormatter.wrapInfo(entry.toString()), true);
            // TarEntry takes its size and type from the file; the name is then replaced with the
            // path inside the archive, the user name is cleared and the mode comes from the entry.
            TarEntry tarEntry = new TarEntry(file.getFile());
            tarEntry.setName(file.getPath());
            tarEntry.setUserName("");
            tarEntry.setMode(file.getMode());
            tarOutput.putNextEntry(tarEntry);
            writeFileContents(file);
            tarOutput.closeEntry();
        } else if (entry instanceof SymlinkEntry) {
            SymlinkEntry symlink = (SymlinkEntry) entry;
            logMessage("writing symlink " + MessageFormatter.wrapInfo(entry.toString()), true);
            // A symlink header carries no content; only the link target is recorded.
            TarEntry tarEntry = new TarEntry(symlink.getPath(), org.apache.tools.tar.TarConstants.LF_SYMLINK);
            tarEntry.setLinkName(symlink.getLinkTarget());
            tarOutput.putNextEntry(tarEntry);
            tarOutput.closeEntry();
        } else {
            throw new UnsupportedOperationException("only regular and symlink entries allowed.");
        }
    }

    @Override
    public void onFinish() throws IOException, InterruptedException {
        for (ArchiveEntry entry : entries) {
            writeEntry(entry);
        }
        tarOutput.close();
    }

    /**
     * Command-line use: the first argument is the output path. Each further path is added as a
     * file with mode 0664 (rw-rw-r--) and as a symlink named path + "_link" that points to it.
     * Progress range, cancellable and log are all passed as null.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(args[0]));
        TarArchiveBuilder builder = new TarArchiveBuilder(outputStream, null, null, null);

        for (int i = 1; i < args.length; i++) {
            builder.onEntry(new FileEntry(args[i], 0664, new File(args[i])));
            builder.onEntry(new SymlinkEntry(args[i] + "_link", args[i]));
        }

        builder.onFinish();
        outputStream.close();
    }
}
