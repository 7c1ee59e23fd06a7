package com.install4j.installer.data;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import java.io.IOException;

/**
 * Supports a bit settable flag set
 */

class FlagSet implements IntelSerializableStruct
{
    private byte[] bits;

    public FlagSet(int numBits)
    {
        // One extra bit is reserved, so the length is ceil((numBits + 1) / 8). For example, 2 or 3
        // bits give 1 byte, 18 bits give 3 bytes (padded to 4), and 37 bits give 5 bytes.
        double sum = Math.ceil((numBits + 1) / 8.0);
        int len = (int) sum;
        if (len > 1 && len < 4)
        // arrays longer than one byte are padded to at least 4 bytes
        {
            len = 4;
        }
        bits = new byte[len];
    }

    /**
     * Takes a bit offset and uses that as a bit position flag
     */
    public void setBit(int offset)
    {
        int byteOff = (int) Math.floor(offset / 8);
        int bitOff = offset % 8;
        // An offset past the last byte throws ArrayIndexOutOfBoundsException.
        bits[byteOff] |= (1 << bitOff);
    }

    public void write(IntelOutputStream out) throws IOException
    {
        out.write(bits);
    }
}
