/*
 * Writes the 7-byte header that opens every descriptor: a type byte, "CD001" and version 1.
 * Subclasses count on these 7 bytes.
 */
package com.install4j.iso;

import java.io.IOException;

public abstract class VolumeDescriptor {
    private int type;

    protected VolumeDescriptor(int type) {
        this.type = type;
    }

    public void writeTo(IsoDataWriter out) throws IOException {
        out.writeByte(type);
        out.writeBytes("CD001");
        out.writeByte(1);
    }
}
