/*
 * Every read and the close go straight to the wrapped RandomAccessFile. Reading therefore starts
 * at its current file pointer and advances it, and closing the stream closes the file.
 */
package com.welneria.framework.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Opens random access files as InputStream.
 *
 *
 */
public class RAFileInputStream extends InputStream
{
    private RandomAccessFile raFile;

    public RAFileInputStream(RandomAccessFile raFile)
    {
        this.raFile = raFile;
    }

    public int read() throws IOException
    {
        return raFile.read();
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        return raFile.read(b, off, len);
    }

    public void close() throws IOException
    {
        raFile.close();
    }
}
