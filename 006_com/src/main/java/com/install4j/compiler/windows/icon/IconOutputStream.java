/*
 * Writes values to the wrapped stream in little-endian order, as one byte, a two-byte word or a
 * four-byte double word, keeping only the low 8, 16 or 32 bits.
 */
package com.install4j.compiler.windows.icon;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class IconOutputStream extends FilterOutputStream {
    public IconOutputStream(OutputStream outputStream) {
        super(outputStream);
    }

    public void writeByte(int value) throws IOException {
        out.write((value >>> 0) & 0xFF);
    }

    public void writeWord(int value) throws IOException {
        out.write((value >>> 0) & 0xFF);
        out.write((value >>> 8) & 0xFF);
    }

    /**
     * Takes a long so callers can pass ints. A negative int such as an ARGB pixel widens with sign
     * extension, but only its low four bytes are written, so the output bytes are unchanged.
     */
    public void writeDWord(long value) throws IOException {
        out.write((int) ((value >>> 0) & 0xFF));
        out.write((int) ((value >>> 8) & 0xFF));
        out.write((int) ((value >>> 16) & 0xFF));
        out.write((int) ((value >>> 24) & 0xFF));
    }
}
