/*
 * Signature section that holds only a size tag with the given payload size.
 */
package com.install4j.archive.rpm;

import com.install4j.archive.rpm.RpmTag;

import java.io.IOException;
import java.io.OutputStream;

class RpmSignature extends RpmStructure {
    public static final int SIGTAG_SIZE = 1000;
    public static final int SIGTAG_PAYLOAD_SIZE = 1001;
    public static final int SIGTAG_MD5 = 1002;

    public RpmSignature(int payloadSize) {
        addTag(new RpmTag(SIGTAG_SIZE, new int[]{payloadSize}));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // padding to 8 bytes
        super.writeTo(out);
        // A 100-byte structure gets 4 zeros; a multiple of 8 gets none.
        int padding = (8 - getSize() % 8) % 8;
        for (int i = 0; i < padding; i++) {
            out.write(0);
        }
    }

}
