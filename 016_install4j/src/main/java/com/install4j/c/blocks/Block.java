package com.install4j.c.blocks;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A block of a code signature: it knows its size in bytes and writes exactly that many.
 */
public interface Block {
    int size();

    void writeTo(DataOutput out) throws IOException;
}
