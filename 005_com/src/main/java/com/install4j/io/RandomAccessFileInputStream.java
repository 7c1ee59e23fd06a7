package com.install4j.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Every read starts at the file's current pointer and moves it, so seeking the RandomAccessFile
 * elsewhere changes what this stream returns next. skip and available are inherited from
 * InputStream: skip reads and discards bytes instead of seeking, and available always reports 0.
 * Closing this stream closes the file.
 */
public class RandomAccessFileInputStream extends InputStream {
    /**
     * The underlying file to which operations are directed.
     */
    private RandomAccessFile file;

    /**
     * Create a <code>RandomAccessFileInputStream</code> that uses the
     * specified
     * underlying <code>RandomAccessFile</code> object.
     *
     * @param file  the underlying file.
     * @see         java.io.RandomAccessFile
     */
    public RandomAccessFileInputStream(RandomAccessFile file) {
        super();
        this.file = file;
    }

    /**
     * Reads the next byte of data from this input stream. The value
     * byte is returned as an <code>int</code> in the range
     * <code>0</code> to <code>255</code>. If no byte is available
     * because the end of the file has been reached, the value
     * <code>-1</code> is returned.
     * <p>
     * This method
     * simply performs <code>file.read()</code> and returns the result.
     *
     * @return     the next byte of data, or <code>-1</code> if the end of the
     *             file is reached.
     * @exception  IOException  if the file has already been closed.
     * @see        java.io.RandomAccessFile#read()
     */
    @Override
    public int read() throws IOException {
        return file.read();
    }

    /**
     * Reads up to <code>len</code> bytes of data from this
     * <code>RandomAccessFileInputStream</code> object into
     * an array of bytes.
     * <p>
     * This method simply performs the call
     * <code>file.read(b, off, len)</code> and returns
     * the result.  It does not subdivide the reads.
     *
     * @return     the actual number of bytes read, or <code>-1</code> if the
     *             end of the file has been reached.
     * @exception  IOException  if the file has already been closed.
     * @see        java.io.RandomAccessFile#read()
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    /**
     * Closes the underlying file.
     *
     * @exception  IOException  if the file has already been closed.
     */
    @Override
    public void close() throws IOException {
        file.close();
    }
}
