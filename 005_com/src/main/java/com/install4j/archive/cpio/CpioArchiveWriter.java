/*
 * Buffers archive entries and, when onFinish is called, writes them as a cpio stream whose numeric
 * header fields are eight-digit hex text. Nothing reaches the output until onFinish, so every
 * onEntry call must come first. Entries are then written in arrival order, each as a header padded
 * to 4 bytes followed by its data padded to 4 bytes. A trailer entry and zero fill to a 512-byte
 * multiple end the stream. File data is copied in 16 KB chunks and reported through advanceBytes,
 * and the caller still owns closing the underlying stream, since onFinish only flushes.
 */
package com.install4j.archive.cpio;

import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.common.util.lang.VersionUtil;
import com.install4j.archive.AbstractProgressReporter;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CpioArchiveWriter extends AbstractProgressReporter {
    private static final String MAGIC_NUMBER = "070702";
    private static final String TRAILER_NAME = "TRAILER!!!";
    /**
     * File-type bits that writeHeader ORs with the entry's own permission bits.
     */
    private static final int MODE_REGULAR = 0100000;
    private static final int MODE_DIRECTORY = 040000;
    private static final int MODE_SYMLINK = 0120000;
    private static final int BLOCK_SIZE = 512;
    private static final int ALIGNMENT = 4;

    /**
     * Wraps the caller's stream; its size() counts the bytes written since construction and drives
     * every padding calculation.
     */
    private DataOutputStream output;
    private List<ArchiveEntry> entries = new LinkedList<ArchiveEntry>();

    public CpioArchiveWriter(OutputStream out, ProgressRange progress, ArchiveListener.Cancellable cancellable, ProgressLog monitor) {
        super(progress, cancellable, monitor);
        output = new DataOutputStream(new BufferedOutputStream(out));
    }

    @Override
    public void onEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        super.onEntry(entry);
        // The base reporter sees the entry before it is queued for onFinish.
        entries.add(entry);
    }

    private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
        writeHeader(entry);
        writeData(entry);
    }

    @Override
    public void onFinish() throws IOException, InterruptedException {
        Iterator<ArchiveEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            ArchiveEntry entry = iterator.next();
            writeEntry(entry);
        }
        // The trailer is a FileEntry with no file, so its header carries MODE_REGULAR, size 0 and
        // mtime 0, and it has no data.
        writeEntry(new FileEntry(TRAILER_NAME, 0, null));
        // Pads the whole stream: 1100 bytes written gives 436 zero bytes, reaching 1536.
        pad(output.size(), BLOCK_SIZE);
        output.flush();
    }

    private void writeHeader(ArchiveEntry entry) throws IOException {
        // Alignment is measured from here so it covers the fixed fields plus the NUL-terminated
        // name: 110 bytes of fixed fields plus "./a" and its NUL is 114, padded with 2 zeros to
        // 116.
        int start = output.size();
        output.writeBytes(MAGIC_NUMBER);
        output.writeBytes(toHex(0)); // i-node

        long checksum = 0;
        long size = 0;
        long mtime = 0;

        int mode;
        // Any entry that is not a FileEntry is cast to SymlinkEntry, so any other ArchiveEntry
        // type fails with ClassCastException.
        if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            File file = fileEntry.getFile();
            mode = MODE_REGULAR;
            // A FileEntry without a file keeps zero checksum, size and mtime, which is how the
            // trailer gets written.
            if (file != null) {
                checksum = fileChecksum(fileEntry);
                size = file.isDirectory() ? 0 : file.length();
                mtime = file.lastModified();
                if (file.isDirectory()) {
                    mode = MODE_DIRECTORY;
                }
            }
        } else {
            SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
            checksum = checksum(symlinkEntry.getLinkTarget());
            size = symlinkEntry.getLinkTarget().length();
            // A symlink has no file to read a time from, so the current time is used.
            mtime = new Date().getTime();
            mode = MODE_SYMLINK;
        }
        output.writeBytes(toHex(mode | entry.getMode()));
        output.writeBytes(toHex(0)); // uid
        output.writeBytes(toHex(0)); // gid
        output.writeBytes(toHex(1)); // links
        // Milliseconds are converted to seconds.
        output.writeBytes(toHex(mtime / 1000)); // modification time
        output.writeBytes(toHex(size)); // size
        output.writeBytes(toHex(0)); // dev major
        output.writeBytes(toHex(0)); // dev minor
        output.writeBytes(toHex(0)); // rdev major
        output.writeBytes(toHex(0)); // rdev minor
        // The count includes the terminating NUL written after the path.
        output.writeBytes(toHex(entry.getPath().length() + 1)); // name size
        output.writeBytes(toHex(checksum)); // checksum
        output.writeBytes(entry.getPath());
        output.writeByte(0);
        pad(output.size() - start, ALIGNMENT);
    }

    private void writeData(ArchiveEntry entry) throws IOException, InterruptedException {
        // Data alignment is measured from the end of the padded header: 5 data bytes get 3 zeros.
        int start = output.size();
        if (entry instanceof SymlinkEntry) {
            output.writeBytes(((SymlinkEntry) entry).getLinkTarget());
        } else if (entry instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) entry;
            if (fileEntry.getFile() != null && !fileEntry.getFile().isDirectory()) {
                InputStream input = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
                long size = fileEntry.getFile().length();
                byte[] buffer = new byte[16384];
                try {
                    // Reads at most the length taken above, so bytes appended to the file
                    // afterwards are not copied.
                    while (size > 0) {
                        int bytesRead = input.read(buffer, 0, (int) Math.min(size, buffer.length));
                        output.write(buffer, 0, bytesRead);
                        size -= bytesRead;
                        advanceBytes(bytesRead);
                    }
                } finally {
                    input.close();
                }
            }
        }
        pad(output.size() - start, ALIGNMENT);
    }

    private void pad(int size, int blockSize) throws IOException {
        // The outer modulo makes an already aligned size produce 0 rather than a full block: size
        // 8 with block 4 gives (4 - 0) % 4 = 0.
        int padding = (blockSize - size % blockSize) % blockSize;
        for (int i = 0; i < padding; i++) {
            output.write(0);
        }
    }

    private static String toHex(long n) {
        // Long.toString gives lowercase hex, which padLeft fills with leading '0' to eight
        // characters.
        return VersionUtil.padLeft(Long.toString(n, 16), '0', 8);
    }

    public static long checksum(String s) {
        long checksum = 0;
        byte[] bytes = s.getBytes();
        for (byte b : bytes) {
            // Sums the unsigned byte values of the string in the platform default charset,
            // wrapping at 2^32: "ab" gives 97 + 98 = 195.
            checksum = (checksum + (b & 0xff)) % 4294967296L;
        }
        return checksum;
    }

    public static long fileChecksum(FileEntry entry) throws IOException {
        // Directories and entries without a file give 0, matching the zero size they get in the
        // header.
        if (entry.getFile() == null || entry.getFile().isDirectory()) {
            return 0;
        } else {
            long checksum = 0;
            InputStream input = new BufferedInputStream(new FileInputStream(entry.getFile()));
            long size = entry.getFile().length();
            try {
                for (int i = 0; i < size; i++) {
                    checksum = (checksum + input.read()) % 4294967296L;
                }
            } finally {
                input.close();
            }
            return checksum;
        }
    }

    /**
     * Command-line use: the first argument is the output file, and each further argument is added
     * under its own path with mode 0664.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        OutputStream stream = new BufferedOutputStream(new FileOutputStream(args[0]));
        CpioArchiveWriter writer = new CpioArchiveWriter(stream, null, null, null);
        for (int i = 1; i < args.length; i++) {
            writer.onEntry(new FileEntry(args[i], 0664, new File(args[i])));
        }
        writer.onFinish();
        stream.close();
    }

}
