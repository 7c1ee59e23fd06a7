package com.install4j.macho.codesign;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A blob of a code signature that knows its encoded size before it is written.
 */
public interface BlobWriter {

    int size();

    void write(DataOutput dataOutput) throws IOException;
}
