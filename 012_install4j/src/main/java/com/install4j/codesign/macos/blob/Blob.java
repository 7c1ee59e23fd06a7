package com.install4j.codesign.macos.blob;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A part of a Mach-O code signature, written big-endian.
 */
public abstract class Blob {

    public abstract int getLength();

    public abstract void writeTo(DataOutputStream out) throws IOException;

    public byte[] getBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            writeTo(new DataOutputStream(baos));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return baos.toByteArray();
    }
}
