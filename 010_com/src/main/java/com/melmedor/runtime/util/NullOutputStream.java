package com.melmedor.runtime.util;

import java.io.OutputStream;

/**
 * Discards everything written to it, e.g. when a stream is read only for its digest.
 */
public class NullOutputStream extends OutputStream {

    @Override
    public void write(int b) {
    }

    @Override
    public void write(byte[] b, int off, int len) {
    }
}
