/*
 * Input stream filter that decodes little-endian integers, so the first byte read is the
 * lowest-order byte. Every fixed-size read throws EOFException if the stream ends before all its
 * bytes arrive. The plain read methods pass straight to the wrapped stream.
 */
package com.install4j.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LittleEndianInputStream extends FilterInputStream {
    public LittleEndianInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final int read(byte[] b) throws IOException  {
        return in.read(b, 0, b.length);
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public final void readFully(byte b[]) throws IOException {
        readFullyAt(b, 0, b.length);
    }

    /**
     * Loops until len bytes have arrived, since one read of the wrapped stream may return fewer
     * than asked for.
     */
    public final void readFullyAt(byte b[], int off, int len) throws IOException {
        int n = 0;
        if (len < 0) {
            throw new IndexOutOfBoundsException();
        }
        InputStream in = this.in;
        while (n < len) {
            int count = in.read(b, off + n, len - n);
            if (count < 0) {
                throw new EOFException();
            }
            n += count;
        }
    }

    public final int readUnsignedByte() throws IOException {
        InputStream in = this.in;
        int ch = in.read();
        if (ch < 0) {
            throw new EOFException();
        }
        return ch;
    }

    public final short readShort() throws IOException {
        InputStream in = this.in;
        int ch1 = in.read();
        int ch2 = in.read();
        // OR-ing the bytes gives a negative result only if some read returned -1. Example: bytes
        // FF FF give 0xFFFF, which the short cast turns into -1, while readUnsignedShort returns
        // 65535 for the same bytes.
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (short)((ch2 << 8) + (ch1 << 0));
    }

    public final int readUnsignedShort() throws IOException {
        InputStream in = this.in;
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        return (ch2 << 8) + (ch1 << 0);
    }

    public final int readInt() throws IOException {
        InputStream in = this.in;
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        // Example: bytes 01 02 03 04 give 0x04030201. A last byte of 0x80 or more makes the result
        // negative.
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }

    /**
     * Same decoding as readInt but in long arithmetic, so the result ranges from 0 to 4294967295
     * instead of going negative.
     */
    public long readUnsignedInt() throws IOException {
        InputStream in = this.in;
        long ch1 = in.read();
        long ch2 = in.read();
        long ch3 = in.read();
        long ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
    }
}
