package com.install4j.archive.rpm.tag;

import com.install4j.rpm.RpmTag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Binary RPM header entry; its count is the number of bytes.
 */
public class RpmByteTag extends RpmTag {
    private final byte[] values;

    public RpmByteTag(int tag, byte[] values) {
        super(tag, TYPE_BIN);
        this.values = values;
    }

    @Override
    protected int getCount() {
        return values.length;
    }

    @Override
    protected int getDataLength() {
        return values.length;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.write(values);
    }
}
