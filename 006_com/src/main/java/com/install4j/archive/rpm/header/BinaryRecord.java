/*
 * Raw byte payload that reports the INT8 type instead of BIN.
 */
package com.install4j.archive.rpm.header;

public class BinaryRecord extends RawBytesRecord {

  public BinaryRecord(int id, byte[] bytes) {
    super(id, bytes);
  }

  public int getType() {
    return TYPE_INT8;
  }

}
