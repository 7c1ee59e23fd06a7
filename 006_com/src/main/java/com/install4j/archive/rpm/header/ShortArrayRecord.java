/*
 * Header record holding 16-bit shorts, placed at two-byte aligned offsets and written big-endian.
 */
package com.install4j.archive.rpm.header;

import java.io.DataOutput;
import java.io.IOException;

public class ShortArrayRecord extends Record {
  private static final int SHORT_SIZE = 2;

  private short[] values;

  public ShortArrayRecord(int id, short[] values) {
    super(id, values.length);
    this.values = values;
  }

  protected int getAlignment() {
    return SHORT_SIZE;
  }

  public int getType() {
    return TYPE_INT16;
  }

  public void write(DataOutput da) throws IOException {
    for (int i = 0; i < values.length; i++) {
      da.writeShort(values[i]);
    }
  }

  public int getPayloadSize() {
    // Two bytes per element, e.g. offset 7 is padded to 8 and five values then fill 8 to 18.
    return SHORT_SIZE * getElementCount();
  }
}
