/*
 * Writes the descriptor that ends the descriptor list: a type 255 header plus 2041 zeros, for 7 +
 * 2041 = 2048 bytes.
 */
package com.install4j.iso;

import java.io.IOException;

public class VolumeTerminatorDescriptor extends VolumeDescriptor {

  public VolumeTerminatorDescriptor() {
    super(255);
  }

  public void writeHeader(IsoDataOutputStream out) throws IOException {
    super.writeHeader(out);
    out.writeZeros(2041);
  }
}
