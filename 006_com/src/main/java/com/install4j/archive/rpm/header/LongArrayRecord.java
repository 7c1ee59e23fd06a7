/*
 * Header record holding 64-bit longs, placed at eight-byte aligned offsets and written big-endian.
 */
package com.install4j.archive.rpm.header;

import java.io.DataOutput;
import java.io.IOException;

public class LongArrayRecord extends Record {
  private static final int LONG_SIZE = 8;

  private long[] values;

  public LongArrayRecord(int id, long[] values) {
    super(id, values.length);
    this.values = values;
  }

  protected int getAlignment() {
    return LONG_SIZE;
  }

  public int getType() {
    return TYPE_INT64;
  }

  public void write(DataOutput da) throws IOException {
    for (int i = 0; i < values.length; i++) {
      da.writeLong(values[i]);
    }
  }

  public int getPayloadSize() {
    // Eight bytes per element, so two values laid out at 8 fill 8 to 24.
    return LONG_SIZE * getElementCount();
  }
}
