package com.install4j.archive.rpm.tag;

import com.install4j.rpm.RpmTag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * RPM header entry of 16-bit integers.
 */
public class RpmShortTag extends RpmTag {
    private final short[] values;

    public RpmShortTag(int tag, short[] values) {
        super(tag, TYPE_INT16);
        this.values = values;
    }

    @Override
    public int getAlignment() {
        return 2;
    }

    @Override
    protected int getCount() {
        return values.length;
    }

    @Override
    protected int getDataLength() {
        return values.length * 2;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (short value : values) {
            out.writeShort(value);
        }
    }
}
