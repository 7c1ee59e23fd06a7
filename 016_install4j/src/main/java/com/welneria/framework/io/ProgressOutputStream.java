package com.welneria.framework.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Tells a listener how many bytes each write passes on.
 */
public class ProgressOutputStream extends FilterOutputStream {

    public interface Listener {
        void bytesWritten(int increment);
    }

    private final Listener listener;

    public ProgressOutputStream(OutputStream out, Listener listener) {
        super(out);
        this.listener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        listener.bytesWritten(1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        listener.bytesWritten(len);
    }
}
