package com.install4j.project.model;

import com.install4j.io.LittleEndianOutputStream;
import com.common.data.io.Record;
import java.io.IOException;

/**
 * Byte array of bit flags; a length of two or three bytes is padded to four.
 */
class BitFlags implements Record {

    private byte[] bits;

    public BitFlags(int n) {
        // One byte per eight bits, sized for n+1 bits. For example, n=3 gives 1 byte, n=18 gives 3
        // bytes padded to 4, and n=37 gives 5 bytes.
        int length = (int)Math.ceil((double)(n + 1) / 8);
        if (length > 1 && length < 4) length = 4;
        bits = new byte[length];
    }

    /**
     * Set i-th bit
     *
     * @param i counting from 0
     */
    public void setBit(int i) {
        int byteIndex = i / 8, bitIndex = i % 8;
        // i/8 must be below the array length or this throws.
        bits[byteIndex] |= (1 << bitIndex);
    }

    @Override
    public void write(LittleEndianOutputStream out) throws IOException {
        out.write(bits);
    }
}
