/*
 * Every write and the close go straight to the wrapped RandomAccessFile. Writing therefore starts
 * at its current file pointer and advances it, and closing the stream closes the file.
 */
package com.welneria.framework.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Opens random access files as OutputStream.
 *
 *
 */
public class RAFileOutputStream extends OutputStream
{
    private RandomAccessFile raFile;

    public RAFileOutputStream(RandomAccessFile raFile)
    {
        this.raFile = raFile;
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        raFile.write(b, off, len);
    }
    
    public void write(int b) throws IOException
    {
        raFile.write(b);
    }

    public void close() throws IOException
    {
        raFile.close();
    }
}
