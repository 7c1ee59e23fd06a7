package com.common.data.io;

import com.install4j.io.BinaryRecord;
import com.install4j.io.LittleEndianOutputStream;

import java.io.IOException;

/**
 * A record of a binary file in little-endian order. An implementation writes itself in write or
 * in writeTo; the other one hands on to it.
 */
public interface Record extends BinaryRecord {

    default void write(LittleEndianOutputStream out) throws IOException {
        writeTo(out);
    }

    default void writeTo(LittleEndianOutputStream out) throws IOException {
        write(out);
    }
}
