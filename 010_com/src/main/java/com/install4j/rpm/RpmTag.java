package com.install4j.rpm;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One entry of an RPM header: a 16-byte index record (tag, type, offset, count) and its data in
 * the store. Tags are ordered and compared by their tag number, so a header holds each tag once.
 */
public abstract class RpmTag implements Comparable<RpmTag> {
    public static final int TYPE_INT16 = 3;
    public static final int TYPE_INT32 = 4;
    public static final int TYPE_STRING = 6;
    public static final int TYPE_BIN = 7;
    public static final int TYPE_STRING_ARRAY = 8;

    private final int tag;
    private final int type;
    private int offset;

    protected RpmTag(int tag, int type) {
        this.tag = tag;
        this.type = type;
    }

    public int getTag() {
        return tag;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Data of INT16 and INT32 tags starts at a multiple of their width in the store.
     */
    public int getAlignment() {
        return 1;
    }

    /**
     * The number of values (bytes for binary data) that the index record names.
     */
    protected abstract int getCount();

    /**
     * The length of the data in the store.
     */
    protected abstract int getDataLength();

    public abstract void writeData(DataOutput out) throws IOException;

    /**
     * Places this tag's data at the next aligned position after dataSize and returns the data size
     * that follows it.
     */
    public int updateOffset(int dataSize) {
        int alignment = getAlignment();
        if (alignment > 1 && dataSize % alignment != 0) {
            dataSize += alignment - dataSize % alignment;
        }
        offset = dataSize;
        return dataSize + getDataLength();
    }

    public void writeIndex(DataOutput out) throws IOException {
        out.writeInt(tag);
        out.writeInt(type);
        out.writeInt(offset);
        out.writeInt(getCount());
    }

    public int compareTo(RpmTag o) {
        return Integer.compare(tag, o.tag);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RpmTag && ((RpmTag)o).tag == tag;
    }

    @Override
    public int hashCode() {
        return tag;
    }

    /**
     * The bytes of a string as they are stored: UTF-8 with a closing zero byte.
     */
    protected static byte[] toBytes(String s) {
        byte[] bytes = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] result = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, result, 0, bytes.length);
        return result;
    }
}
