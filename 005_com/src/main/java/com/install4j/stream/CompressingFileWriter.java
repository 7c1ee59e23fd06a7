/*
 * Wraps a RandomAccessFile as an OutputStream that writes either raw bytes or entries. Between
 * beginData and finish, writes pass through a byte counter, an optional Deflater and a
 * BlockedCrcOutputStream before reaching the file. Outside that window they go straight to
 * rawSink. finish returns a Result with the entry's start, sizes and checksum, and subclasses
 * override beginData, finish and position to add data around entries.
 */
package com.install4j.stream;

import com.welneria.framework.io.CountingOutputStream;
import com.common.util.io.RandomAccessFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class CompressingFileWriter extends OutputStream {
    private static final int BLOCK_SIZE = 4096;
    protected RandomAccessFileOutputStream rawSink;
    private BlockedCrcOutputStream blockStream;
    private DeflaterOutputStream deflaterStream;
    private Deflater deflater;
    private CountingOutputStream encoder;
    private long entryStart;
    private boolean compressible;
    private boolean withChecksum;
    /**
     * True between beginData and finish.
     */
    private boolean opened = false;
    private OutputStream out;
    protected RandomAccessFile file;

    public CompressingFileWriter(RandomAccessFile file, boolean useChecksum, boolean compressible) {
        this.file = file;
        this.withChecksum = useChecksum;
        this.compressible = compressible;
        rawSink = new RandomAccessFileOutputStream(file);
        out = rawSink;
    }

    public CompressingFileWriter(File file, boolean useChecksum, boolean compressible) throws FileNotFoundException {
        this(new RandomAccessFile(file, "rw"), useChecksum, compressible);
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void flush() throws IOException {
        out.flush();
    }

    /**
     * An open entry is finished first so its deflate output and last block reach the file.
     */
    public void close() throws IOException {
        if (opened) {
            finish();
        }

        out.close();
        rawSink.close();
    }

    public void seek(long entryStart) throws IOException {
        file.seek(entryStart);
    }

    public long position() throws IOException {
        return file.getFilePointer();
    }

    public void beginCompressed() throws IOException {
        beginData(true);
    }

    /**
     * entryStart comes from position(), which a subclass may make relative. compressible alone
     * still wraps data in deflate format at level 0, which stores without compressing. compress
     * uses the default level, -1.
     */
    public void beginData(boolean compress) throws IOException {
        entryStart = position();

        opened = true;
        blockStream = new BlockedCrcOutputStream(rawSink, withChecksum, BLOCK_SIZE);
        if (compress || compressible) {
            deflater = new Deflater(compress ? -1 : 0);
            deflaterStream = new DeflaterOutputStream(blockStream, deflater);
            encoder = new CountingOutputStream(deflaterStream);
        } else {
            deflater = null;
            deflaterStream = null;
            encoder = new CountingOutputStream(blockStream);
        }
        out = encoder;
    }

    /**
     * Must follow beginData. The deflater is finished before the block buffer is flushed so its
     * final bytes are included. getAdler gives the Adler-32 of the uncompressed input, and end
     * frees native resources.
     */
    public Result finish() throws IOException {
        opened = false;
        long blockChecksum = 0;
        if (deflaterStream != null) {
            deflaterStream.finish();
            blockChecksum = deflater.getAdler();
            deflater.end();
        }
        blockStream.flushBuffer();

        out = rawSink;
        // checksum is 0 without a deflater. blockBytes counts bytes after compression, and
        // outputBytes counts the bytes the caller wrote.
        return new Result(blockChecksum, blockStream.getWritten(), encoder.getCount(), entryStart, deflaterStream != null);
    }
    
    /**
     * One finished entry; compressed is true whenever a Deflater was used, even at level 0.
     */
    public static class Result {
        private long checksum;
        private long blockBytes;
        private long outputBytes;
        private long start;
        private boolean compressed;

        public Result(long checksum, long blockBytes, long outputBytes, long start, boolean compressed) {
            this.checksum = checksum;
            this.blockBytes = blockBytes;
            this.outputBytes = outputBytes;
            this.start = start;
            this.compressed = compressed;
        }

        public long getStart() {
            return start;
        }

        public boolean isCompressed() {
            return compressed;
        }

        public long getChecksum() {
            return checksum;
        }

        public long getBlockBytes() {
            return blockBytes;
        }

        public long getOutputBytes() {
            return outputBytes;
        }
    }
}
