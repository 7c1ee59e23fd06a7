/*
 * Writes the fixed 96-byte RPM lead: magic, version 3.0, type, arch, a 66-byte name field, OS
 * number, signature type and 16 reserved zero bytes.
 */
package com.install4j.archive.rpm;

import java.io.DataOutput;
import java.io.IOException;

public class RpmLead {
  private static final byte[] MAGIC = new byte[] {(byte)0xed, (byte)0xab,(byte)0xee,(byte)0xdb};
  private static final byte MAJOR_VERSION = 0x03; // rpm 3
  private static final byte MINOR_VERSION = 0x00;
  private static final short TYPE = 0;
  private static final short ARCH_NUM = 1;
  private static final short OS_NUM = 1;
  private static final short SIGNATURE_TYPE = 5;

  private static final int NAME_LENGTH = 65;
  private static final int RESERVED_LENGTH = 16;

  private String name;

  public RpmLead(String name) {
    // Keeps at most 65 characters, so the name field always ends in at least one NUL.
    this.name = name.substring(0, Math.min(NAME_LENGTH, name.length()));
  }

  public void write(DataOutput out) throws IOException {
    out.write(MAGIC);
    out.write(MAJOR_VERSION);
    out.write(MINOR_VERSION);
    out.writeShort(TYPE);
    out.writeShort(ARCH_NUM);
    out.writeBytes(name);
    // Writes zeros from the name's length through 65 inclusive, so the field is always 66 bytes.
    for (int i = name.length(); i <= NAME_LENGTH; i++)
      out.write(0);
    out.writeShort(OS_NUM);
    out.writeShort(SIGNATURE_TYPE);
    for (int i = 0; i < RESERVED_LENGTH; i++) {
      out.write(0);
    }
  }
}
