package com.install4j.archive.rpm.tag;

import com.install4j.rpm.RpmTag;

import java.io.DataOutput;
import java.io.IOException;

/**
 * RPM header entry holding a string array; each string is stored zero-terminated.
 */
public class RpmStringTag extends RpmTag {
    private final byte[][] values;

    public RpmStringTag(int tag, String value) {
        this(tag, new String[] {value});
    }

    public RpmStringTag(int tag, String[] values) {
        super(tag, TYPE_STRING_ARRAY);
        this.values = new byte[values.length][];
        for (int i = 0; i < values.length; i++) {
            this.values[i] = toBytes(values[i]);
        }
    }

    @Override
    protected int getCount() {
        return values.length;
    }

    @Override
    protected int getDataLength() {
        int length = 0;
        for (byte[] value : values) {
            length += value.length;
        }
        return length;
    }

    @Override
    public void writeData(DataOutput out) throws IOException {
        for (byte[] value : values) {
            out.write(value);
        }
    }
}
