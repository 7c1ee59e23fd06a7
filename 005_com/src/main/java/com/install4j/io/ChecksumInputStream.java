package com.install4j.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Computes the CRC-32 checksum of every byte read through it.
 */
public class ChecksumInputStream extends FilterInputStream {
    private final CRC32 crc = new CRC32();

    public ChecksumInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            crc.update(b);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            crc.update(b, off, count);
        }
        return count;
    }

    /**
     * Skipped bytes are read, so they count as well.
     */
    @Override
    public long skip(long n) throws IOException {
        byte[] buffer = new byte[8192];
        long skipped = 0;
        while (skipped < n) {
            int count = read(buffer, 0, (int)Math.min(buffer.length, n - skipped));
            if (count < 0) {
                break;
            }
            skipped += count;
        }
        return skipped;
    }

    /**
     * The checksum of the bytes read so far, as 8 hex digits.
     */
    public String getChecksum() {
        return String.format("%08x", crc.getValue());
    }
}
