package com.welneria.framework.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Collects bytes in memory and pads them with zeros to a given alignment, e.g. for the data store
 * of an RPM header.
 */
public class AlignedOutputStream extends ByteArrayOutputStream {

    /**
     * Writes zeros until the size is a multiple of alignment.
     */
    public void align(int alignment) {
        if (alignment > 1) {
            while (count % alignment != 0) {
                write(0);
            }
        }
    }

    public void writeTo(DataOutput out) throws IOException {
        out.write(buf, 0, count);
    }
}
