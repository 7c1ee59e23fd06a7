package com.install4j.archive.rpm.tag;

import com.install4j.rpm.RpmTag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * RPM header entry holding one zero-terminated string (type STRING, count 1).
 */
public class RpmSingleStringTag extends RpmTag {
    private final byte[] value;

    public RpmSingleStringTag(int tag, String value) {
        super(tag, TYPE_STRING);
        this.value = toBytes(value);
    }

    @Override
    protected int getCount() {
        return 1;
    }

    @Override
    protected int getDataLength() {
        return value.length;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        out.write(value);
    }
}
