/*
 * Signature header holding the caller's size and MD5 digest, written like any header and then
 * zero-padded to a multiple of 8 bytes.
 */
package com.install4j.rpm;

import com.install4j.archive.rpm.tag.RpmByteTag;
import com.install4j.archive.rpm.tag.RpmIntTag;

import java.io.IOException;
import java.io.OutputStream;

class RpmSignatureHeader extends RpmHeader {
    public static final int SIGNATURE_SIZE_TAG = 1000;
    public static final int SIGNATURE_MD5_TAG = 1004;

    public RpmSignatureHeader(int archive_size, byte[] md5) {
        super();

        int archive_size_array[] = {archive_size};
        addEntry(new RpmIntTag(SIGNATURE_SIZE_TAG, archive_size_array));
        addEntry(new RpmByteTag(SIGNATURE_MD5_TAG, md5));
    }

    @Override
    public void write(OutputStream out) throws IOException {
        super.write(out);

        // pad to 8 bytes
        int nPad = (8 - (getSize() % 8)) % 8;
        // For example, 70 bytes written give (8 - 6) % 8 = 2 pad bytes; 64 bytes give none.
        for (int i = 0; i < nPad; i++) {
            out.write(0);
        }
    }
}
