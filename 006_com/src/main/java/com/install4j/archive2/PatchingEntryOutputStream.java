/*
 * Entry stream with per-block CRCs that stores data uncompressed unless startEntry is asked to
 * compress. Each entry is preceded by 12 header bytes: a CRC32 over the two size fields, the
 * compressed size and the uncompressed size. finishEntry fills these in and then returns the file
 * pointer to the end of the data.
 */
package com.install4j.archive2;

import com.welneria.framework.io.IntelOutputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reserves space for the entry header using placeholders and seeks back to write
 * the header when the entry is finished
 */
public class PatchingEntryOutputStream extends EntryOutputStream {

  private long headerPosition;

  public PatchingEntryOutputStream(RandomAccessFile raf) throws FileNotFoundException {
    super(raf, true, false);
  }

  public void startEntry(boolean compress) throws IOException {
    // Recorded before super.startEntry, so the EntryResult offset points just past the 12
    // placeholder bytes.
    this.headerPosition = raf.getFilePointer();
    raf.writeInt(0);
    raf.writeInt(0);
    raf.writeInt(0);

    super.startEntry(compress);
  }

  public EntryResult finishEntry() throws IOException {
    EntryResult result = super.finishEntry();

    long oldPos = raf.getFilePointer();
    raf.seek(headerPosition);

    long uncompressedSize = result.getUncompressedSize();
    // Stored entries mark their compressed size as 0xffffffff instead of a byte count.
    long compressedSize = result.isDeflated() ? result.getCompressedSize() : 0xffffffffL;

    LittleEndianCrc32 crc = new LittleEndianCrc32();

    // The header CRC covers only the low 32 bits of each size, fed least significant byte first.
    crc.updateLong(compressedSize);
    crc.updateLong(uncompressedSize);

    IntelOutputStream out = new IntelOutputStream(fileOut);
    out.writeUnsignedInt(crc.getValue());
    out.writeUnsignedInt(compressedSize);
    out.writeUnsignedInt(uncompressedSize);

    // Restores the position after the entry so that following writes append rather than overwrite.
    raf.seek(oldPos);

    return result;
  }

}
