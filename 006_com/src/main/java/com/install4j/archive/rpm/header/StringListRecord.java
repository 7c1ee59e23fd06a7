/*
 * Header record holding several strings, each written as its chars followed by a zero byte, with
 * no alignment.
 */
package com.install4j.archive.rpm.header;

import java.io.DataOutput;
import java.io.IOException;

public class StringListRecord extends Record {
  private String[] values;
  private int dataLength;

  public StringListRecord(int id, String[] values) {
    super(id, values.length);
    this.values = values;
    computeLength();
  }

  public StringListRecord(int id, String value) {
    super(id, 1);
    values = new String[1];
    values[0] = value;
    computeLength();
  }

  /**
   * The size is fixed at construction: {"ab", "c"} gives 3 + 2 = 5 bytes.
   */
  private void computeLength() {
    dataLength = 0;
    for (int j = 0; j < values.length; j++) {
      dataLength += values[j].length() + 1;
    }
  }

  public int getType() {
    return TYPE_STRING_ARRAY;
  }

  public void write(DataOutput da) throws IOException {
    for (int i = 0; i < values.length; i++) {
      // writeBytes emits one byte per char (its low eight bits), so length() matches the bytes
      // written.
      da.writeBytes(values[i]);
      da.write(0);
    }
  }

  public int getPayloadSize() {
    return dataLength;
  }
}
