/*
 * Header record holding one zero-terminated string; its element count is always 1.
 */
package com.install4j.archive.rpm.header;

import java.io.DataOutput;
import java.io.IOException;

public class StringRecord extends Record {
  private String value;

  public StringRecord(int id, String value) {
    super(id, 1);
    this.value = value;
  }

  public int getType() {
    return TYPE_STRING;
  }

  public void write(DataOutput da) throws IOException {
    da.writeBytes(value);
    da.write(0);
  }

  public int getPayloadSize() {
    // One byte per char plus the terminator, e.g. "abc" takes 4 bytes.
    return value.length() + 1;
  }
}
