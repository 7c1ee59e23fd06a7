package com.install4j.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Like ByteArrayOutputStream, but you don't need to specify the number of
 * currently used buffer size, but only the last relevant data index.
 */
public class GrowableByteArrayOutputStream extends OutputStream {
    /**
     * count is the high-water mark of valid bytes. lastIndex is the index of the last byte
     * written, so the next write lands at lastIndex+1. After setSize moves lastIndex back, count
     * can exceed lastIndex+1; the two become equal again only on reset.
     */
    private byte buffer[];
    private int count = 0;
    private int lastIndex = -1;

    /**
     * Creates a new byte array output stream. The buffer capacity is
     * initially 32 bytes, though its size increases if necessary.
     */
    public GrowableByteArrayOutputStream() {
        this(32);
    }

    /**
     * Creates a new byte array output stream, with a buffer capacity of
     * the specified size, in bytes.
     *
     * @param   size   the initial size.
     * @exception  IllegalArgumentException if size is negative.
     */
    public GrowableByteArrayOutputStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                                               + size);
        }
        buffer = new byte[size];
    }

    /**
     * Moves the write position so the next write goes to index size. Moving it back keeps count.
     * For example, after writing 20 bytes, setSize(10) makes the next write overwrite index 10
     * while size() stays 20.
     */
    public synchronized void setSize(int size) {
        ensureCapacity(size);
        lastIndex = size-1;
    }

    /**
     * Writes the specified byte to this byte array output stream.
     *
     * @param   b   the byte to be written.
     */
    @Override
    public synchronized void write(int b) {
        // newSize is the length needed to hold index lastIndex+1.
        int newSize = lastIndex+1+1;
        ensureCapacity(newSize);
        buffer[newSize-1] = (byte) b;
        lastIndex++;
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this byte array output stream.
     *
     * @param   b     the data.
     * @param   off   the start offset in the data.
     * @param   len   the number of bytes to write.
     */
    @Override
    public synchronized void write(byte[] b, int off, int len) {
        // The (off + len) < 0 test catches int overflow of the sum.
        if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        // The write starts at lastIndex+1, which can lie inside earlier data after setSize, so it
        // overwrites rather than inserts.
        int newlastIndex = lastIndex+len;
        ensureCapacity(newlastIndex+1);
        System.arraycopy(b, off, buffer, lastIndex+1, len);
        lastIndex = newlastIndex;
    }

    /**
     * Writes the complete contents of this byte array output stream to
     * the specified output stream argument, as if by calling the output
     * stream's write method using <code>out.write(buf, 0, count)</code>.
     *
     * @param      out   the output stream to which to write the data.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void writeTo(OutputStream out) throws IOException {
        // Writes up to count, the high-water mark, not up to lastIndex.
        out.write(buffer, 0, count);
    }

    /**
     * Writes the complete contents of this byte array output stream to
     * the specified DataOutput argument, as if by calling its
     * write method using <code>out.write(buf, 0, count)</code>.
     *
     * @param      out   the DataOutput to which to write the data.
     * @exception  IOException  if an I/O error occurs.
     */
    public synchronized void writeToData(DataOutput out) throws IOException {
        out.write(buffer, 0, count);
    }

    /**
     * Resets the <code>count</code> field of this byte array output
     * stream to zero, so that all currently accumulated output in the
     * output stream is discarded. The output stream can be used again,
     * reusing the already allocated buffer space.
     */
    public synchronized void reset() {
        // The buffer is kept, so its capacity and old bytes stay until they are written over.
        count = 0;
        lastIndex = -1;
    }

    /**
     * Creates a newly allocated byte array. Its size is the current
     * size of this output stream and the valid contents of the buffer
     * have been copied into it.
     *
     * @return  the current contents of this output stream, as a byte array.
     * @see     java.io.ByteArrayOutputStream#size()
     */
    public synchronized byte[] toByteArray() {
        // Copies count bytes, which may run past the last position written after setSize.
        byte[] newbuf = new byte[count];
        System.arraycopy(buffer, 0, newbuf, 0, count);
        return newbuf;
    }

    /**
     * Returns the current size of the buffer.
     *
     * @return  the value of the <code>count</code> field, which is the number
     *          of valid bytes in this output stream.
     */
    public int size() {
        // Not synchronized, unlike the methods that change count.
        return count;
    }

    /**
     * Converts the buffer's contents into a string, translating bytes into
     * characters according to the platform's default character encoding.
     *
     * @return String translated from the buffer's contents.
     */
    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(buffer, 0, count);
    }

    /**
     * Converts the buffer's contents into a string, translating bytes into
     * characters according to the specified character encoding.
     *
     * @param   enc  a character-encoding name.
     * @return String translated from the buffer's contents.
     * @exception UnsupportedEncodingException
     *            If the named encoding is not supported.
     */
    public String toString2(String enc) throws UnsupportedEncodingException {
        return new String(buffer, 0, count, enc);
    }

    /**
     * The buffer grows to at least double its length, so repeated small writes cost amortized
     * constant time. For example, 32 bytes needing 33 grows to 64. Only the first count bytes are
     * copied because the rest was never valid. count is also raised to wantSize, so reserving room
     * extends the valid length.
     */
    private void ensureCapacity(int wantSize) {
        if (wantSize > buffer.length) {
            byte[] olddata = buffer;
            buffer = new byte[Math.max(buffer.length << 1, wantSize)];
            System.arraycopy(olddata, 0, buffer, 0, count);
        }
        count = Math.max(count, wantSize);
    }
}
