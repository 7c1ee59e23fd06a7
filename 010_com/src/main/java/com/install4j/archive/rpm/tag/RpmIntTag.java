package com.install4j.archive.rpm.tag;

import com.install4j.rpm.RpmTag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * RPM header entry of 32-bit integers.
 */
public class RpmIntTag extends RpmTag {
    private final int[] values;

    public RpmIntTag(int tag, int value) {
        this(tag, new int[] {value});
    }

    public RpmIntTag(int tag, int[] values) {
        super(tag, TYPE_INT32);
        this.values = values;
    }

    @Override
    public int getAlignment() {
        return 4;
    }

    @Override
    protected int getCount() {
        return values.length;
    }

    @Override
    protected int getDataLength() {
        return values.length * 4;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (int value : values) {
            out.writeInt(value);
        }
    }
}
