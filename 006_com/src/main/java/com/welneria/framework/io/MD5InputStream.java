/*
 * Passes reads through to the wrapped stream and feeds every byte actually returned into an MD5
 * digest. Once the data has been consumed, digest() gives the hash as lowercase hex. Only bytes
 * returned by the two read methods count, so bytes passed over with skip are not hashed.
 */
package com.welneria.framework.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5InputStream extends FilterInputStream
{
    private MessageDigest md;

    private final static char[] hexChars = 
        { 
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' 
        };

    public MD5InputStream(InputStream in)
    {
        super(in);

        try
        {
            // If MD5 is unavailable, the error is only printed and md stays null.
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            System.out.println(e.getMessage());
        }
    }

    public int read() throws IOException
    {
        int result = in.read();
        // -1 marks end of stream and must not be hashed.
        if (result > -1)
            md.update((byte)result);
        
        return result;
    }
    
    public int read(byte[] b, int off, int len) throws IOException
    {
        int n = in.read(b, off, len);
        // Only the n bytes actually read are added; a return of 0 or -1 adds nothing.
        if (n > 0)
            md.update(b, off, n);
        
        return n;
    }

    public String digest()
    {
        // MessageDigest.digest() also resets the digest, so a second call covers only bytes read
        // after the first.
        return getHexStringFromBytes(md.digest());
    }

    private static String getHexStringFromBytes(byte[] input)
    {
        String result = "";
        for (int i = 0; i < input.length; i++)
        {
            // Each byte becomes two hex digits, high nibble first: 0xAB gives 10 and 11, i.e.
            // "ab".
            int n1 = (input[i] & 0xff) / 16;
            int n2 = (input[i] & 0xff) % 16;
            result += hexChars[n1];
            result += hexChars[n2];
        }
        
        return result;
    }
}
