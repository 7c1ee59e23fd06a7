/*
 * Writes the type 255 descriptor that ends the list: the 7-byte header plus 2041 zeros, one full
 * sector.
 */
package com.install4j.iso;

import java.io.IOException;

import static com.install4j.iso.IsoImageWriter.SECTOR_SIZE;

public class TerminatorDescriptor extends VolumeDescriptor {

    public TerminatorDescriptor() {
        super(255);
    }

    public void writeTo(IsoDataWriter out) throws IOException {
        super.writeTo(out);
        out.writeZeros(SECTOR_SIZE - 7);
    }
}
