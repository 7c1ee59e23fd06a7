/*
 * Feeds integers into a CRC32 low byte first. updateLong uses only the low 32 bits, so 0x12345678
 * is fed as 78 56 34 12.
 */
package com.install4j.stream;

import java.util.zip.CRC32;

public class LittleEndianCRC32 extends CRC32 {
    public void updateLong(long l) {
        update((int) (l >>> 0 & 0xFF));
        update((int) (l >>> 8 & 0xFF));
        update((int) (l >>> 16 & 0xFF));
        update((int) (l >>> 24 & 0xFF));
    }

    public void updateInt(int i) {
        update(i >>> 0 & 0xFF);
        update(i >>> 8 & 0xFF);
        update(i >>> 16 & 0xFF);
        update(i >>> 24 & 0xFF);
    }

    public void updateShort(short s) {
        update(s >>> 0 & 0xFF);
        update(s >>> 8 & 0xFF);
    }
}
