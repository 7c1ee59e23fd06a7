/*
 * Writes the fixed-length lead that opens an RPM file: magic, version, type and architecture, the
 * archive name in a zero-filled field, OS and signature type, then 16 reserved zero bytes, 96
 * bytes in all.
 */
package com.install4j.archive.rpm;

import java.io.DataOutput;
import java.io.IOException;

class RpmLead {
    private static final byte[] LEAD_MAGIC = {(byte) 0xED, (byte) 0xAB, (byte) 0xEE, (byte) 0xDB};
    private static final byte MAJOR_VERSION = 0x03;
    private static final byte MINOR_VERSION = 0x00;
    private static final short TYPE = 0; // binary

    private static final short ARCH_NUM = 1;
    private static final short OS_NUM = 1; // Linux
    private static final short SIGNATURE_TYPE = 5; // header
    private static final int NAME_MAX_LENGTH = 65;
    private static final int RESERVED_SIZE = 16;
    private String archiveName;

    public RpmLead(String archiveName) {
        // Names longer than 65 characters are cut, so the terminating zero always fits.
        this.archiveName = archiveName.substring(0, Math.min(NAME_MAX_LENGTH, archiveName.length()));
    }

    public void writeTo(DataOutput output) throws IOException {
        output.write(LEAD_MAGIC);
        output.write(MAJOR_VERSION);
        output.write(MINOR_VERSION);
        output.writeShort(TYPE);
        output.writeShort(ARCH_NUM);
        output.writeBytes(archiveName);
        // Fills the name field to 66 bytes: a 7-character name gets 59 zeros.
        for (int i = archiveName.length(); i <= NAME_MAX_LENGTH; i++) {
            output.write(0);
        }
        output.writeShort(OS_NUM);
        output.writeShort(SIGNATURE_TYPE);
        for (int i = 0; i < RESERVED_SIZE; i++) {
            output.write(0);
        }
    }

}
