package com.install4j.keystore;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Computes the SHA-1 digest of everything read through it.
 */
public class DigestInputStream extends FilterInputStream {
    private MessageDigest digest;

    public DigestInputStream(InputStream in) {
        super(in);
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            digest.update((byte) b);
        }
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int count = super.read(b, off, len);
        if (count > 0) {
            digest.update(b, off, count);
        }
        return count;
    }

    public byte[] getDigest() {
        return digest.digest();
    }
}
