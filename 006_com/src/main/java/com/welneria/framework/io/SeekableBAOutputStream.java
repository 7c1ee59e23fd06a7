package com.welneria.framework.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Equivalent to java.io.ByteArrayOutputStreams which is extended by capability to seek for a certain
 * position within the stream.
 *
 *
 */
public class SeekableBAOutputStream extends OutputStream
{
    /**
     * count is the high-water mark of valid bytes returned by size(). pos is the index of the last
     * byte written, so -1 means the next write lands at index 0.
     */
    private byte buf[];
    private int count = 0;
    private int pos = -1;

    /**
     * Creates a new seekable byte array output stream with default capacity
     * of 32 bytes.
     */
    public SeekableBAOutputStream()
    {
        this(32);
    }

    /**
     * Creates a new seekable byte array output stream.
     *
     * @param initBytes initial size of the array
     */
    public SeekableBAOutputStream(int initBytes)
    {
        if (initBytes < 0)
            throw new IllegalArgumentException("Negative initial size: "
                                               + initBytes);

            buf = new byte[initBytes];
    }

    /**
     * Sets the position of the stream to the given byte address.
     *
     * @param pos  the last byte before this position will be
     * kept at its stored content - It is a good idea not to set a
     * greater position than <code>size()</code> or at least make sure
     * the data is overwritten later on again. This mehod enlarges the
     * underlying byte array if necessary.
     */
    public synchronized void seek(int pos)
    {
        // Raises size to pos if it was smaller. Bytes between the old size and pos are whatever
        // buf held: zeros in newly allocated space, but earlier data after reset().
        ensureCount(pos);
        // Example: seek(10) on an empty stream makes size 10 and the next write lands at index 10.
        this.pos = pos - 1;
    }

    /**
     * Writes the specified byte to this byte array output stream.
     *
     * @param b  the byte to be written.
     */
    public synchronized void write(int b)
    {
        // Example: with pos -1 the byte goes to index 0 and size becomes at least 1.
        int newCount = pos + 1;
        ensureCount(newCount + 1);
        buf[newCount] = (byte)b;
        pos = newCount;
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array
     * starting at offset <code>off</code> to this byte array output stream.
     *
     * @param b    the data.
     * @param off  the start offset in the data.
     * @param len  the number of bytes to write.
     */
    public synchronized void write(byte b[], int off, int len)
    {
        // The (off + len) < 0 test catches int overflow of off + len.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0))
        {
            throw new IndexOutOfBoundsException();
        }
        else if (len == 0)
            return;

        // newCount is the index of the last byte written. Example: pos 4 and len 3 fill indexes 5
        // to 7, set pos to 7 and raise size to at least 8.
        int newCount = pos + len;
        ensureCount(newCount + 1);
        System.arraycopy(b, off, buf, pos + 1, len);
        pos = newCount;
    }

    /**
     * Writes the complete contents of this byte array output stream to
     * the specified output stream argument, as if by calling the output
     * stream's write method using <code>out.write(buf, 0, count)</code>.
     *
     * @param out <code>OutputStream</code> to write to
     *
     * @throws IOException if an I/O error occurs
     */
    public synchronized void writeTo(OutputStream out)
        throws IOException
    {
        // Writes up to count, not pos, so bytes after a backward seek are included.
        out.write(buf, 0, count);
    }

    /**
     * Writes the complete contents of this byte array output stream to
     * the specified data output stream argument, as if by calling the
     * output stream's write method using <code>out.write(buf, 0, count)</code>.
     *
     * @param out <code>DataOutput</code> to write to
     *
     * @throws IOException if an I/O error occurs
     */
    public synchronized void writeTo(DataOutput out)
        throws IOException
    {
        out.write(buf, 0, count);
    }

    /**
     * Resets the <code>count</code> field of this byte array output
     * stream to zero, so that all currently accumulated output in the
     * ouput stream is discarded. The output stream can be used again,
     * reusing the already allocated buffer space.
     */
    public synchronized void reset()
    {
        // The buffer and its old contents are kept. Only seeking past size() can bring them back.
        count = 0;
        pos = -1;
    }

    /**
     * Creates a newly allocated byte array. Its size is the current
     * size of this stream and the valid contents of the buffer
     * have been copied into it.
     *
     * @return the current contents of this stream, as a byte array.
     *
     * @see java.io.ByteArrayOutputStream#size()
     */
    public synchronized byte[] toByteArray()
    {
        byte[] newBuf = new byte[count];
        System.arraycopy(buf, 0, newBuf, 0, count);
        return newBuf;
    }

    /**
     * Returns the current size of the buffer.
     *
     * @return the value of the <code>count</code> field, which is the number
     * of valid bytes in this output stream.
     *
     * @see java.io.ByteArrayOutputStream#count
     */
    public int size()
    {
        return count;
    }

    /**
     * Converts the buffer's contents into a string, translating bytes into
     * characters according to the platform's default character encoding.
     *
     * @return String translated from the buffer's contents.
     */
    public String toString()
    {
        return new String(buf, 0, count);
    }

    /**
     * Converts the buffer's contents into a string, translating bytes into
     * characters according to the specified character encoding.
     *
     * @param enc  a character-encoding name.
     *
     * @return String translated from the buffer's contents.
     *
     * @throws UnsupportedEncodingException If the named encoding is not
     * supported.
     */
    public String toString(String enc) throws UnsupportedEncodingException
    {
        return new String(buf, 0, count, enc);
    }

    /**
     * Grows buf to the larger of double its length or newCount. Example: length 32 needing 40
     * gives 64; needing 100 gives 100. Only count bytes are copied, and count never decreases
     * here.
     */
    private void ensureCount(int newCount)
    {
        if (newCount > buf.length)
        {
            // For a zero-length buffer the shift gives 0, so newCount decides the size.
            byte newBuf[] = new byte[Math.max(buf.length << 1, newCount)];
            System.arraycopy(buf, 0, newBuf, 0, count);
            buf = newBuf;
        }

        count = Math.max(count, newCount);
    }
}
