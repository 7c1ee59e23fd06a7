/*
 * Raw byte payload that reports the CHAR type instead of BIN.
 */
package com.install4j.archive.rpm.header;

public class ByteRecord extends RawBytesRecord {

  public ByteRecord(int id, byte[] bytes) {
    super(id, bytes);
  }

  public int getType() {
    return TYPE_CHAR;
  }

}
