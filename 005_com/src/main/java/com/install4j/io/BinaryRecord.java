package com.install4j.io;

import java.io.IOException;

/**
 * A record of a binary file format that writes its own fields, least significant byte first.
 */
public interface BinaryRecord {

    void write(LittleEndianOutputStream out) throws IOException;
}
