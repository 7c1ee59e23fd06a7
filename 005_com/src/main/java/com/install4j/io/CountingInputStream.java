/*
 * Input stream filter that counts the bytes passed through read and skip, so callers can measure
 * how much of the wrapped stream they have consumed; resetCount starts a new measurement.
 */
package com.install4j.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    private long count = 0;

    public CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int read = in.read();
        if (read > -1) {
            count++;
        }
        return read;
    }

    @Override
    public int read(byte b[], int off, int len) throws IOException {
        int read = in.read(b, off, len);
        // An end-of-stream result of -1 or a zero-byte read leaves the count unchanged.
        if (read > 0) {
            count += read;
        }
        return read;
    }

    @Override
    public long skip(long n) throws IOException {
        long read = super.skip(n);
        // Skipped bytes count as consumed, using the number actually skipped rather than n.
        count += read;
        return read;
    }

    public long getCount() {
        return count;
    }

    public void resetCount() {
        count = 0;
    }
}
