package com.install4j.runtime.installer.platform.win32;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the machine type from the COFF header of a Windows executable.
 */
public class PE32Handler {
    public enum Machine {
        I386, X64, ARM64, UNKNOWN
    }

    public static Machine getMachine(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            if (raf.length() < 0x40 || raf.readUnsignedByte() != 'M' || raf.readUnsignedByte() != 'Z') {
                return Machine.UNKNOWN;
            }
            raf.seek(0x3c);
            long peOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
            if (peOffset + 6 > raf.length()) {
                return Machine.UNKNOWN;
            }
            raf.seek(peOffset);
            if (raf.readInt() != 0x50450000) { // "PE\0\0"
                return Machine.UNKNOWN;
            }
            int machine = Short.reverseBytes(raf.readShort()) & 0xffff;
            switch (machine) {
                case 0x14c:
                    return Machine.I386;
                case 0x8664:
                    return Machine.X64;
                case 0xaa64:
                    return Machine.ARM64;
                default:
                    return Machine.UNKNOWN;
            }
        } finally {
            raf.close();
        }
    }
}
