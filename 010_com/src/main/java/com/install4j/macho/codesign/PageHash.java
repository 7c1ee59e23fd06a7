package com.install4j.macho.codesign;

import com.install4j.signing.DigestAlgorithm;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest of one page of code or of a special slot's content, ordered by its index.
 */
class PageHash implements Comparable<PageHash> {
    private final int index;
    private byte[] hash;

    /**
     * Digests the content from its position to its limit; the position then stands at the limit,
     * where the next page starts. Null content leaves the hash to setHash.
     */
    PageHash(int index, DigestAlgorithm digestAlgorithm, ByteBuffer content) {
        this.index = index;
        if (content != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance(digestAlgorithm.getAlgorithmName());
                digest.update(content);
                hash = digest.digest();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public int getIndex() {
        return index;
    }

    public byte[] getHash() {
        return hash;
    }

    public PageHash setHash(byte[] hash) {
        this.hash = hash;
        return this;
    }

    public int compareTo(PageHash o) {
        return Integer.compare(index, o.index);
    }
}
