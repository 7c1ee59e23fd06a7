package com.toolkit.common.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that tells a listener how many bytes were written through it.
 */
public class CountingOutputStream extends FilterOutputStream {

    public interface Listener {
        void bytesWritten(int byteCount);
    }

    private final Listener listener;
    private long count;

    public CountingOutputStream(OutputStream out, Listener listener) {
        super(out);
        this.listener = listener;
    }

    public void write(int b) throws IOException {
        out.write(b);
        count++;
        if (listener != null) {
            listener.bytesWritten(1);
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        count += len;
        if (listener != null) {
            listener.bytesWritten(len);
        }
    }

    public long getCount() {
        return count;
    }
}
