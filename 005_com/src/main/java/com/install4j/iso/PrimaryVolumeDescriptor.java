/*
 * Writes a volume descriptor sector holding the volume name, total sector count, path table size
 * and locations, and the root directory record. With the 7-byte header, the field widths add up to
 * 2048 bytes, so the descriptor fills exactly one sector and the next one starts aligned.
 */
package com.install4j.iso;

import java.io.IOException;
import java.util.Date;

import static com.install4j.iso.IsoImageWriter.SECTOR_SIZE;

public class PrimaryVolumeDescriptor extends VolumeDescriptor {
    private String volumeName;
    private int blockCount;
    private int size;
    private int pathTable;
    private int optionalPathTable;
    private IsoFileNode rootDirectory;

    /**
     * Type 1; the protected constructor lets subclasses pick another type.
     */
    public PrimaryVolumeDescriptor(String volumeName, int blockCount, int size, int pathTable, int optionalPathTable, IsoFileNode rootDirectory) {
        this(1, volumeName, blockCount, size, pathTable, optionalPathTable, rootDirectory);
    }

    protected PrimaryVolumeDescriptor(int type, String volumeName, int blockCount, int size, int pathTable, int optionalPathTable, IsoFileNode rootDirectory) {
        super(type);
        this.volumeName = volumeName;
        this.blockCount = blockCount;
        this.size = size;
        this.pathTable = pathTable;
        this.optionalPathTable = optionalPathTable;
        this.rootDirectory = rootDirectory;
    }

    protected boolean isUnicode() {
        return false;
    }

    protected byte[] getEscapeSequence() {
        return new byte[32];
    }

    public void writeTo(IsoDataWriter out) throws IOException {
        super.writeTo(out);

        out.writeByte(0);
        out.writeZeros(32);

        // Truncated or zero-padded to 32 bytes.
        out.writeFixedString(volumeName, 32, isUnicode());

        out.writeZeros(8);

        out.writeIntBoth(blockCount);

        out.write(getEscapeSequence());
        out.writeShortBoth(0);
        out.writeShortBoth(1);
        out.writeShortBoth(SECTOR_SIZE);

        out.writeIntBoth(size);

        // The first path table's location goes little-endian and the second's big-endian, each
        // followed by a zero.
        out.writeIntLE(pathTable);
        out.writeIntLE(0);
        out.writeInt(optionalPathTable);
        out.writeInt(0);

        // 34 bytes, since a self record carries a one-byte name.
        rootDirectory.writeRecord(out, IsoFileNode.TYPE_SELF);

        out.writeZeros(128);

        out.writeZeros(128);
        out.writeZeros(128);
        out.writeZeros(128);

        out.writeZeros(37);
        out.writeZeros(37);
        out.writeZeros(37);

        Date now = new Date();

        // Four 17-byte date fields, all set to the same instant.
        out.writeDateTime(now);
        out.writeDateTime(now);
        out.writeDateTime(now);
        out.writeDateTime(now);

        out.writeByte(1);
        out.writeByte(0);
        out.writeZeros(512);

        out.writeZeros(653);
    }

}
