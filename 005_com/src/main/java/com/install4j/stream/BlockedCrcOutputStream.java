/*
 * Buffers written bytes into fixed-size blocks and sends each block to a little-endian sink. If
 * withCrc is set, each block is prefixed by its CRC32 as a 4-byte unsigned value. Full blocks go
 * out as soon as they fill, and the last partial block only on flushBuffer.
 */
package com.install4j.stream;

import com.install4j.io.LittleEndianOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

public class BlockedCrcOutputStream extends OutputStream {
    private LittleEndianOutputStream sink;
    /**
     * Payload bytes sent so far, not counting CRC prefixes.
     */
    private int written = 0;
    private CRC32 crc = new CRC32();
    private boolean withCrc;
    private int blockSize;
    private byte[] buffer;
    private int bufferPos;

    public BlockedCrcOutputStream(OutputStream out, boolean withCrc, int blockSize) {
        this.sink = new LittleEndianOutputStream(out);
        this.withCrc = withCrc;
        this.blockSize = blockSize;
        this.buffer = new byte[blockSize];
    }

    /**
     * The write methods declare no IOException, so sink failures surface as RuntimeException.
     */
    private void flushFullBlock() {
        try {
            if (bufferPos == blockSize) {
                writeBlock(blockSize);
                bufferPos -= blockSize;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void writeBlock(int size) throws IOException {
        if (size > 0) {
            crc.update(buffer, 0, size);
            if (withCrc) {
                sink.writeUnsignedInt(crc.getValue());
            }
            // Reset so each CRC covers only its own block.
            crc.reset();

            sink.write(buffer, 0, size);

            written += size;
        }
    }

    public synchronized void write(int b) {
        buffer[bufferPos++] = (byte) b;
        flushFullBlock();
    }

    /**
     * Copies in pieces that fit the free space. With blockSize 4096, writing 10000 bytes sends two
     * full blocks and leaves 1808 buffered.
     */
    public void write(byte[] b, int off, int len) {
        int written = 0;
        while (written < len) {
            int toWrite = Math.min(len - written, blockSize - bufferPos);
            System.arraycopy(b, off + written, buffer, bufferPos, toWrite);
            bufferPos += toWrite;
            written += toWrite;
            flushFullBlock();
        }
    }

    /**
     * An empty remainder writes nothing, not even a CRC.
     */
    public void flushBuffer() throws IOException {
        writeBlock(bufferPos);
        bufferPos = 0;
    }

    public int getWritten() {
        return written;
    }
}
