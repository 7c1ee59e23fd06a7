/*
 * Collects archive entries through handleEntry and drops repeats. Writing is deferred until
 * finish, which emits the entries to a tar stream in the order they were first seen. Regular files
 * get a header copied from the file on disk, their contents follow, and progress is added per
 * chunk. Symlinks become link entries with no data. Any other entry type throws when finish
 * reaches it.
 */
package com.install4j.tar;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.ArchiveProgressHandler;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;
import com.install4j.compiler.components.TextDisplayUtil;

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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;

public class TarWriter extends ArchiveProgressHandler {
    private TarOutputStream tarOutput;
    private List entries = new ArrayList();
    /**
     * Repeats are judged by the entries' equals and hashCode, as HashSet does.
     */
    private Set seen = new HashSet();

    public TarWriter(OutputStream output, PercentScaler percentScaler, ArchiveEntryHandler.CancelCheck cancelCheck, MessageSink messageSink) {
        super(percentScaler, cancelCheck, messageSink);
        tarOutput = new TarOutputStream(output);
        // In GNU long-file mode, names too long for the tar header are still written, using the
        // GNU long-name extension.
        tarOutput.setLongFileMode(TarOutputStream.LONGFILE_GNU);
    }

    /**
     * Directories and entries without a file get a header only. The loop reads no more than the
     * length measured here. This keeps the written byte count equal to the size TarEntry took from
     * the same file.
     */
    private void writeFileContents(FileEntry fileEntry) throws IOException, InterruptedException {
        if (fileEntry.getFile() == null || fileEntry.getFile().isDirectory()) {
            return;
        }
        InputStream fileInputStream = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
        long fileSize = fileEntry.getFile().length();
        byte[] buffer = new byte[16384];
        try {
            while (fileSize > 0) {
                int count = fileInputStream.read(buffer, 0, (int)Math.min(fileSize, buffer.length));
                tarOutput.write(buffer, 0, count);
                fileSize -= count;
                addProgress(count);
            }
        } finally {
            fileInputStream.close();
        }
    }

    /**
     * Only the first occurrence reaches the base class and the pending list.
     */
    public void handleEntry(ArchiveEntry archiveEntry) throws IOException, InterruptedException {
        if (seen.add(archiveEntry)) {
            super.handleEntry(archiveEntry);
            entries.add(archiveEntry);
        }
    }

    private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry)entry;
            terminalMessage("writing " + TextDisplayUtil.fileOutput(entry.toString()), true);
            // TarEntry(File) takes its size and times from the file on disk. The name, user name
            // and mode are then replaced with the entry's own values.
            TarEntry zipEntry = new TarEntry(fileEntry.getFile());
            zipEntry.setName(fileEntry.getPath());
            zipEntry.setUserName("");
            zipEntry.setMode(fileEntry.getMode());
            // The order putNextEntry, then contents, then closeEntry is required by
            // TarOutputStream, and closeEntry pads the data out to the record boundary.
            tarOutput.putNextEntry(zipEntry);
            writeFileContents(fileEntry);
            tarOutput.closeEntry();
        } else if (entry instanceof SymlinkEntry) {
            SymlinkEntry symlinkEntry = (SymlinkEntry)entry;
            terminalMessage("writing symlink " + TextDisplayUtil.fileOutput(entry.toString()), true);
            TarEntry zipEntry = new TarEntry(symlinkEntry.getPath(), org.apache.tools.tar.TarConstants.LF_SYMLINK);
            zipEntry.setLinkName(symlinkEntry.getLinkTarget());
            tarOutput.putNextEntry(zipEntry);
            tarOutput.closeEntry();
        } else {
            // An unsupported entry is accepted by handleEntry and only fails here, during finish.
            throw new UnsupportedOperationException("only regular and symlink entries allowed.");
        }
    }

    /**
     * Call this once, after the last handleEntry. Entries are written in insertion order, and the
     * tar stream is then closed.
     */
    public void finish() throws IOException, InterruptedException {
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            writeEntry((ArchiveEntry)iterator.next());
        }
        tarOutput.close();
    }

    /**
     * Quick test
     *
     * @param args the output file followed by the files to add
     * @throws IOException on error
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        // args[0] is the archive path. Each later argument is added as a file entry with octal
        // mode 0664, together with a symlink named after it plus "_link" that points to it.
        OutputStream output = new BufferedOutputStream(new FileOutputStream(args[0]));
        TarWriter zipCreator = new TarWriter(output, null, null, null);
        for (int i = 1; i < args.length; i++) {
            zipCreator.handleEntry(new FileEntry(args[i], 0664, new File(args[i])));
            zipCreator.handleEntry(new SymlinkEntry(args[i] + "_link", args[i]));
        }
        zipCreator.finish();
        output.close();
    }
}
