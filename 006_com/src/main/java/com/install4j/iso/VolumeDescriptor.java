package com.install4j.iso;

import java.io.IOException;

public abstract class VolumeDescriptor {

  private int type;

  protected VolumeDescriptor(int type) {
    this.type = type;
  }

  /**
   * Every descriptor starts with these 7 bytes: type, "CD001" and version 1.
   */
  public void writeHeader(IsoDataOutputStream out) throws IOException {
    out.writeByte(type);
    out.writeBytes("CD001");
    out.writeByte(1);
  }

  /**
   * The same 7-byte header, written by the ISO image writer's stream.
   */
  public void writeTo(IsoDataWriter out) throws IOException {
    out.writeByte(type);
    out.writeBytes("CD001");
    out.writeByte(1);
  }
}
