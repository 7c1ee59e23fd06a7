/*
 * Writes primitive values to an underlying stream in little-endian order (lowest byte first), plus
 * length-prefixed strings, fixed-width zero-padded text fields and structures that serialize
 * themselves. Every string method ends in writeString(byte[]), which writes a four-byte count
 * before the bytes, so a null string and an empty one both produce four zero bytes. An
 * IntelSerializableStruct is handed this stream and calls its write methods, and writeCollection
 * does that for each element in iteration order.
 */
package com.welneria.framework.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;

public class IntelOutputStream extends FilterOutputStream
{
    public IntelOutputStream(OutputStream os)
    {
        super(os);
    }

    public void writeInt(int i) throws IOException
    {
        // Example: 0x12345678 goes out as 78 56 34 12.
        out.write(i >>> 0 & 0xff);
        out.write(i >>> 8 & 0xff);
        out.write(i >>> 16 & 0xff);
        out.write(i >>> 24 & 0xff);
    }

    /**
     * Only the low 32 bits of l are written, so values from 0 to 4294967295 come out as four bytes
     * and higher bits are dropped.
     */
    public void writeUnsignedInt(long l) throws IOException
    {
        out.write((int)(l >>> 0 & 0xffL));
        out.write((int)(l >>> 8 & 0xffL));
        out.write((int)(l >>> 16 & 0xffL));
        out.write((int)(l >>> 24 & 0xffL));
    }

    public void writeString(String s) throws IOException
    {
        if (s == null)
            writeString((byte[])null);
        else
            writeString(s.getBytes());
    }

    /**
     * The length prefix counts bytes, not characters; null writes only the zero length and no
     * data.
     */
    public void writeString(byte[] ba) throws IOException
    {
        if (ba == null)
        {
            writeInt(0);
        }
        else
        {
            writeInt(ba.length);
            out.write(ba);
        }
    }

    /**
     * UTF-16LE gives two bytes per BMP character, so "ab" yields length 4 followed by 61 00 62 00.
     */
    public void writeStringW(String s) throws IOException
    {
        if (s == null)
            writeString((byte[])null);
        else
            writeString(s.getBytes("UTF-16LE"));
    }

    /**
     * No length or terminator is written; text whose encoded form is fieldLength bytes or longer
     * gets no padding and is written in full.
     */
    public void writeCharArray(String s, int fieldLength) throws IOException
    {
        byte[] data = s.getBytes();
        out.write(data);
        int numBytesLeft = fieldLength - data.length;
        for (int nb = 0; nb < numBytesLeft; ++nb)
            out.write(0);
    }

    public void writeShort(int i) throws IOException
    {
        // The cast keeps only the low 16 bits, e.g. 0x12345 is written as 45 23.
        writeShort((short)i);
    }

    public void writeShort(short i) throws IOException
    {
        // The short is sign-extended to int before shifting, but the 0xff mask keeps exactly the
        // intended byte.
        out.write(i >>> 0 & 0xff);
        out.write(i >>> 8 & 0xff);
    }

    public void writeByte(byte b) throws IOException
    {
        out.write(b);
    }

    public void write(IntelSerializableStruct iss) throws IOException
    {
        iss.write(this);
    }

    public void writeLong(long l) throws IOException
    {
        out.write((int)(l >>> 0) & 0xff);
        out.write((int)(l >>> 8) & 0xff);
        out.write((int)(l >>> 16) & 0xff);
        out.write((int)(l >>> 24) & 0xff);
        out.write((int)(l >>> 32) & 0xff);
        out.write((int)(l >>> 40) & 0xff);
        out.write((int)(l >>> 48) & 0xff);
        out.write((int)(l >>> 56) & 0xff);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        // Passes the whole range straight to the wrapped stream instead of FilterOutputStream's
        // byte-by-byte loop.
        out.write(b, off, len);
    }
    
    public void writeCollection(Collection coll) throws IOException
    {
        for (Iterator iter = coll.iterator(); iter.hasNext();)
        {
            // Every element must implement IntelSerializableStruct, or the cast throws
            // ClassCastException after earlier elements have already been written.
            IntelSerializableStruct iss = (IntelSerializableStruct)iter.next();
            write(iss);
        }
    }
}
