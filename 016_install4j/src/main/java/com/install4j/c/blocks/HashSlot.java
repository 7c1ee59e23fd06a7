package com.install4j.c.blocks;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A numbered slot with the SHA-1 hash (20 bytes) of the bytes between the buffer's position and
 * its limit. Reading them moves the position to the limit, so consecutive slots of one buffer hash
 * consecutive ranges. Slots are ordered by their number.
 */
public class HashSlot implements Comparable<HashSlot> {
    private final int index;
    private final byte[] hash;

    public HashSlot(int index, ByteBuffer data) {
        this.index = index;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getIndex() {
        return index;
    }

    public byte[] getHash() {
        return hash;
    }

    @Override
    public int compareTo(HashSlot other) {
        return Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HashSlot && ((HashSlot) o).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
