/*
 * Computes the MD5 of a file's whole contents as a 32-character lowercase hex string by reading it
 * to the end through MD5InputStream.
 */
package com.welneria.framework.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MD5Util
{
    private MD5Util()
    {
    }

    public static String getFromFile(File f) throws IOException
    {
        MD5InputStream is = new MD5InputStream(new BufferedInputStream(
                new FileInputStream(f)));
        try
        {
            byte[] buf = new byte[16 * 1024];
            // Reading to the end is what feeds the digest; the buffer contents are discarded.
            while (is.read(buf) > -1)
                ;
        }
        finally
        {
            is.close();
        }

        // Calling this after close works because the digest depends only on bytes already read.
        return is.digest();
    }
}
