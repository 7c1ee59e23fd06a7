package com.install4j.codesign.macos.blob;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A blob whose bytes, header included, are given as they are.
 */
public class RawBlob extends Blob {

    private final byte[] bytes;

    public RawBlob(byte[] bytes) {
        this.bytes = bytes;
    }

    public int getLength() {
        return bytes.length;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
