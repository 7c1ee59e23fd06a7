/*
 * Reuses the primary descriptor's writer with descriptor type 2, so its sector is laid out field
 * for field as PrimaryVolumeDescriptor.writeTo writes it.
 */
package com.install4j.iso;

public class SupplementaryVolumeDescriptor extends PrimaryVolumeDescriptor {
    public SupplementaryVolumeDescriptor(String volumeName, int blockCount, int size, int pathTable, int optionalPathTable, IsoFileNode rootDirectory) {
        super(2, volumeName, blockCount, size, pathTable, optionalPathTable, rootDirectory);
    }

    protected boolean isJoliet() {
        return true;
    }

    protected byte[] escapeSequence() {
        byte[] b = new byte[32];
        b[0] = '%';
        b[1] = '/';
        b[2] = 'E';
        return b;
    }

}
