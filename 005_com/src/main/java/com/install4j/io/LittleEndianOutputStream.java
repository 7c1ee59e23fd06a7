/*
 * Output stream filter that writes integers least significant byte first, the byte order
 * LittleEndianInputStream reads back. Strings and byte arrays are written as a four-byte length
 * followed by the bytes. BinaryRecord objects are handed this stream to write themselves.
 */
package com.install4j.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

public class LittleEndianOutputStream extends FilterOutputStream {
    public LittleEndianOutputStream(OutputStream out) {
        super(out);
    }

    public void writeInt(int v) throws IOException {
        OutputStream out = this.out;
        out.write((v >>>  0) & 0xFF);
        out.write((v >>>  8) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 24) & 0xFF);
    }

    public void writeUnsignedInt(long v) throws IOException {
        OutputStream out = this.out;
        out.write((int)((v >>>  0) & 0xFF));
        out.write((int)((v >>>  8) & 0xFF));
        out.write((int)((v >>> 16) & 0xFF));
        out.write((int)((v >>> 24) & 0xFF));
    }

    /**
     * Uses the platform default charset; null is written as length 0, the same as an empty string.
     */
    public void writeString(String value) throws IOException {
        if (value == null) {
            writeBytes(null);
        } else {
            writeBytes(value.getBytes());
        }
    }

    public void writeBytes(byte value[]) throws IOException {
        if (value == null) {
            writeInt(0);
        } else {
            writeInt(value.length);
            out.write(value);
        }
    }

    /**
     * The length prefix counts bytes, not characters, so "ab" gets length 4.
     */
    public void writeUtf16String(String value) throws IOException {
        if (value == null) {
            writeBytes(null);
        } else {
            writeBytes(value.getBytes("UTF-16LE"));
        }
    }

    /**
     * Pads with zero bytes up to length. Longer values are written whole, without truncation or a
     * length prefix. value must not be null.
     */
    public void writePaddedString(String value, int length) throws IOException {
        byte[] bytes = value.getBytes();
        out.write(bytes);
        for (int i=bytes.length; i<length; i++) {
            out.write(0);
        }
    }

    /**
     * Keeps only the low 16 bits of v, so 65535 and -1 write the same two bytes.
     */
    public void writeShortValue(int v) throws IOException {
        writeShort((short)v);
    }

    public void writeShort(short v) throws IOException {
        OutputStream out = this.out;
        // The short is sign-extended to int here, but the 0xFF mask keeps just the wanted byte.
        out.write((v >>> 0) & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }

    public void writeByte(byte i) throws IOException {
        out.write(i);
    }

    public void writeRecord(BinaryRecord record) throws IOException {
        record.write(this);
    }

    public void writeLong(long v) throws IOException {
        OutputStream out = this.out;
        out.write((int)(v >>> 0) & 0xFF);
        out.write((int)(v >>> 8) & 0xFF);
        out.write((int)(v >>> 16) & 0xFF);
        out.write((int)(v >>> 24) & 0xFF);
        out.write((int)(v >>> 32) & 0xFF);
        out.write((int)(v >>> 40) & 0xFF);
        out.write((int)(v >>> 48) & 0xFF);
        out.write((int)(v >>> 56) & 0xFF);
    }

    /**
     * Passes the whole range to the wrapped stream in one call instead of FilterOutputStream's
     * byte-by-byte default.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * Writes the records in the collection's iteration order.
     */
    public void writeRecords(Collection<? extends BinaryRecord> records) throws IOException {
        for (BinaryRecord record : records) {
            writeRecord(record);
        }
    }
}
