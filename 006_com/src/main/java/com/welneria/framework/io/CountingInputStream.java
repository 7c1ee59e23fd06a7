/*
 * Input filter that counts the bytes read or skipped through it, so a caller can see how far the
 * stream has advanced; resetCount restarts the tally.
 */
package com.welneria.framework.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream
{
    private long count = 0;

    public CountingInputStream(InputStream aInputStream)
    {
       super(aInputStream);
    }

    public int read() throws IOException
    {
       int i = in.read();

       // -1 marks end of stream and is not counted.
       if (i > -1)
       {
           count++;
       }

       return i;
    }

    public int read(byte[] aData, int aOffset, int aLen) throws IOException
    {
        int read = in.read(aData, aOffset, aLen);

        if (read > 0)
        {
            count += read;
        }

        return read;
    }

    public long skip(long aLen) throws IOException
    {
        // The number actually skipped is added, and it may be less than the number asked for.
        long skipped = super.skip(aLen);

        count += skipped;

        return skipped;
    }

    public long getCount()
    {
        return count;
    }

    public void resetCount()
    {
        count = 0;
    }
}
