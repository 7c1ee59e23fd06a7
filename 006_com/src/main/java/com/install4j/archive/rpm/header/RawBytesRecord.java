/*
 * Header record whose payload is a byte array written as is, one byte per element, with no
 * alignment padding.
 */
package com.install4j.archive.rpm.header;

import java.io.DataOutput;
import java.io.IOException;

public class RawBytesRecord extends Record {

  private byte[] bytes;

  public RawBytesRecord(int id, byte[] bytes) {
    super(id, bytes.length);
    this.bytes = bytes;
  }

  public int getType() {
    return TYPE_BIN;
  }

  public void write(DataOutput da) throws IOException {
    da.write(bytes);
  }

  public int getPayloadSize() {
    // Element count equals payload size because every element is one byte.
    return getElementCount();
  }
}
