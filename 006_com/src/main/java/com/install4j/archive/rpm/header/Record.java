/*
 * Base for one header entry: subclasses supply a type code, a payload size, an alignment and the
 * payload bytes. This class places the payload at an aligned offset and writes the 16-byte index
 * entry of id, type, offset and count. Equality, hashing and ordering use the id alone, which is
 * what lets a sorted set hold one record per id.
 */
package com.install4j.archive.rpm.header;

import java.io.DataOutput;
import java.io.IOException;

public abstract class Record implements Comparable {

  public static final int TYPE_NULL = 0x0000;
  public static final int TYPE_CHAR = 0x0001;
  public static final int TYPE_INT8 = 0x0002;
  public static final int TYPE_INT16 = 0x0003;
  public static final int TYPE_INT32 = 0x0004;
  public static final int TYPE_INT64 = 0x0005;
  public static final int TYPE_STRING = 0x0006;
  public static final int TYPE_BIN = 0x0007;
  public static final int TYPE_STRING_ARRAY = 0x0008;

  private int recordId;
  private int offset;
  private int elementCount;

  public Record(int id, int elementCount) {
    recordId = id;
    this.elementCount = elementCount;
  }

  protected int getAlignment() {
    return 1;
  }

  public abstract int getType();

  public abstract int getPayloadSize();

  // number of bytes needed to move num to the next aligned position
  public int padding(int num) {
    // The outer modulo gives an aligned num zero padding: with alignment 4, num 8 gives (4 - 0) %
    // 4 = 0 and num 6 gives 2.
    return (getAlignment() - num % getAlignment()) % getAlignment();
  }

  public int layout(int offset) {
    // offset stays 0 until layout runs, so writeHeader and the data write must come after layout.
    this.offset = offset + padding(offset);
    return this.offset + getPayloadSize();
  }

  public int getOffset() {
    return offset;
  }

  public int getElementCount() {
    return elementCount;
  }

  public abstract void write(DataOutput da) throws IOException;

  public void writeHeader(DataOutput da) throws IOException {
    da.writeInt(recordId);
    da.writeInt(getType());
    da.writeInt(offset);
    da.writeInt(getElementCount());
  }

  public int getRecordId() {
    return recordId;
  }

  public boolean equals(Object obj) {
    if (obj instanceof Record) {
      return ((Record)obj).getRecordId() == getRecordId();
    } else {
      return false;
    }
  }

  public int hashCode() {
    return getRecordId();
  }

  public int compareTo(Object o) {
    Record other = (Record)o;
    return getRecordId() - other.getRecordId();
  }
}
