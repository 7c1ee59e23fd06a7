package com.install4j.keystore.macsign.blob;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A blob given as its complete bytes, magic and length included.
 */
public class RawBlob extends Blob {
    private byte[] bytes;

    public RawBlob(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getLength() {
        return bytes.length;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.write(bytes);
    }
}
