/*
 * Header record holding 32-bit ints, written big-endian through DataOutput and placed at four-byte
 * aligned offsets in the data area.
 */
package com.install4j.archive.rpm.header;

import java.io.DataOutput;
import java.io.IOException;

public class IntArrayRecord extends Record {
  private static final int INT_SIZE = 4;

  private int[] values;

  public IntArrayRecord(int id, int[] values) {
    super(id, values.length);
    this.values = values;
  }

  /**
   * Single-value form; the element count is 1.
   */
  public IntArrayRecord(int id, int value) {
    super(id, 1);
    values = new int[1];
    values[0] = value;
  }

  protected int getAlignment() {
    return INT_SIZE;
  }

  public int getType() {
    return TYPE_INT32;
  }

  public void write(DataOutput da) throws IOException {
    for (int i = 0; i < values.length; i++) {
      da.writeInt(values[i]);
    }
  }

  public int getPayloadSize() {
    // Four bytes per element, e.g. three values take 12 bytes.
    return INT_SIZE * getElementCount();
  }
}
