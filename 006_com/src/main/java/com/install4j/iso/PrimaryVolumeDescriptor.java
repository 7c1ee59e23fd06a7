/*
 * Writes one 2048-byte volume descriptor sector with the volume name, block count, path table
 * locations and root directory record. Subclasses change the name encoding through isJoliet and
 * the escape field through escapeSequence. writeHeader writes the sector from a DirectoryRecord
 * root to an IsoDataOutputStream, and writeTo writes the same layout from an IsoFileNode root.
 * Each constructor sets only one root, so writeHeader needs the DirectoryRecord constructors and
 * writeTo the IsoFileNode ones.
 */
package com.install4j.iso;

import java.io.IOException;
import java.util.Date;

/**
 * Primary descriptor, the volume name is written with single byte characters.
 */
public class PrimaryVolumeDescriptor extends VolumeDescriptor {

  private String volumeName;
  private int blockCount;
  /**
   * Written in the field after the sector size. DmgImageWriter passes the path table byte size
   * here.
   */
  private int volumeSize;
  private int secondPathTableLocation;
  private int pathTableLocation;
  private DirectoryRecord rootDirectory;
  private IsoFileNode rootNode;

  public PrimaryVolumeDescriptor(String volumeName, int blockCount, int volumeSize, int pathTableLocation, int secondPathTableLocation, DirectoryRecord rootDirectory) {
    this(1, volumeName, blockCount, volumeSize, pathTableLocation, secondPathTableLocation, rootDirectory);
  }

  protected PrimaryVolumeDescriptor(int type, String volumeName, int blockCount, int volumeSize, int pathTableLocation, int secondPathTableLocation, DirectoryRecord rootDirectory) {
    super(type);
    this.volumeName = volumeName;
    this.blockCount = blockCount;
    this.volumeSize = volumeSize;
    this.pathTableLocation = pathTableLocation;
    this.secondPathTableLocation = secondPathTableLocation;
    this.rootDirectory = rootDirectory;
  }

  public PrimaryVolumeDescriptor(String volumeName, int blockCount, int volumeSize, int pathTableLocation, int secondPathTableLocation, IsoFileNode rootNode) {
    this(1, volumeName, blockCount, volumeSize, pathTableLocation, secondPathTableLocation, rootNode);
  }

  protected PrimaryVolumeDescriptor(int type, String volumeName, int blockCount, int volumeSize, int pathTableLocation, int secondPathTableLocation, IsoFileNode rootNode) {
    // The cast selects the DirectoryRecord constructor, leaving rootDirectory null.
    this(type, volumeName, blockCount, volumeSize, pathTableLocation, secondPathTableLocation, (DirectoryRecord)null);
    this.rootNode = rootNode;
  }

  protected boolean isJoliet() {
    return false;
  }

  protected byte[] escapeSequence() {
    return new byte[32];
  }

  /**
   * Byte count: 7 header + 81 + 32 escape + 12 shorts + 8 + 16 path table fields + 34 root record
   * + 512 + 111 + 68 dates + 2 + 1165 = 2048, exactly one sector.
   */
  public void writeHeader(IsoDataOutputStream out) throws IOException {
		super.writeHeader(out);
		out.writeByte(0);
		out.writeZeros(32);
		out.writePaddedString(volumeName, 32, isJoliet());
		out.writeZeros(8);
		out.writeIntBothEndians(blockCount);

		out.write(escapeSequence());
		out.writeShortBothEndians(0);
		out.writeShortBothEndians(1);
		out.writeShortBothEndians(DmgImageWriter.SECTOR_SIZE);
		out.writeIntBothEndians(volumeSize);
		// Little-endian table location with an optional one of 0, then the big-endian table
		// location with an optional one of 0.
		out.writeIntLittleEndian(pathTableLocation);
		out.writeIntLittleEndian(0);
		out.writeInt(secondPathTableLocation);
		out.writeInt(0);
		// The root's self record uses FIXED_HEADER_SIZE, so it takes exactly 34 bytes.
		rootDirectory.writeRecordHeader(out, DirectoryRecord.DOT_RECORD);
		out.writeZeros(128);
		out.writeZeros(128);
		out.writeZeros(128);
		out.writeZeros(128);
		out.writeZeros(37);
		out.writeZeros(37);
		out.writeZeros(37);
		Date now = new Date();
		// Four dates of 17 bytes each.
		out.writeDateAscii(now);
		out.writeDateAscii(now);
		out.writeDateAscii(now);
		out.writeDateAscii(now);
		out.writeByte(1);
		out.writeByte(0);
		out.writeZeros(512);
		out.writeZeros(653);
	}

  /**
   * The same sector as writeHeader, written by the ISO image writer with its IsoFileNode tree.
   */
  public void writeTo(IsoDataWriter out) throws IOException {
    super.writeTo(out);
    out.writeByte(0);
    out.writeZeros(32);
    out.writeFixedString(volumeName, 32, isJoliet());
    out.writeZeros(8);
    out.writeIntBoth(blockCount);
    out.write(escapeSequence());
    out.writeShortBoth(0);
    out.writeShortBoth(1);
    out.writeShortBoth(IsoImageWriter.SECTOR_SIZE);
    out.writeIntBoth(volumeSize);
    out.writeIntLE(pathTableLocation);
    out.writeIntLE(0);
    out.writeInt(secondPathTableLocation);
    out.writeInt(0);
    // The root record must take exactly 34 bytes here.
    rootNode.writeRecord(out, IsoFileNode.TYPE_SELF);
    out.writeZeros(128 * 4 + 37 * 3);
    Date now = new Date();
    for (int i = 0; i < 4; i++) {
      out.writeDateTime(now);
    }
    out.writeByte(1);
    out.writeByte(0);
    out.writeZeros(512 + 653);
  }
}
