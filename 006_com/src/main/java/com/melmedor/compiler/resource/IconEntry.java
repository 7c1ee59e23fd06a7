/*
 * Holds one image of an icon file: the fields of its 16-byte directory entry plus the image bytes
 * they point to. readEntry parses the entry, jumps to fileOffset to load byteCount bytes, then
 * restores the file pointer so the next entry is read where this one ended; this relies on the
 * stream reading from fin's pointer. writeHeader emits the first 12 bytes, which GroupIconResource
 * reuses, and write adds the offset for the full 16.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;

import java.io.IOException;
import java.io.RandomAccessFile;

public class IconEntry implements IntelSerializableStruct {
  private int width;

  private int height;

  private int colorCount;

  private int planes;

  private int bitCount;

  private int byteCount;

  private int fileOffset;

  private byte[] imageData;

  public void readEntry(IntelInputStream inputStream, RandomAccessFile fin)
      throws IOException {
    this.width = inputStream.readUnsignedByte();
    this.height = inputStream.readUnsignedByte();
    this.colorCount = inputStream.readUnsignedByte();
    // Skips the reserved byte; writeHeader writes 0 in its place.
    inputStream.readUnsignedByte();
    this.planes = inputStream.readUnsignedShort();
    this.bitCount = inputStream.readUnsignedShort();
    this.byteCount = inputStream.readInt();
    this.fileOffset = inputStream.readInt();
    // store file pointer
    long fpOld = fin.getFilePointer();
    // read image data
    fin.seek(this.fileOffset);
    // byteCount comes straight from the file and sizes the array.
    this.imageData = new byte[this.byteCount];
    inputStream.readFully(this.imageData);
    // restore file pointer
    fin.seek(fpOld);
  }
  
  public int getWidth() {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public int getColorCount() {
    return this.colorCount;
  }

  public int getPlanes() {
    return this.planes;
  }

  public int getBitCount() {
    return this.bitCount;
  }

  public int getByteCount() {
    return this.byteCount;
  }

  public int getFileOffset() {
    return this.fileOffset;
  }
  
  public byte[] getImageData() {
    return this.imageData;
  }
  
  public void writeHeader(IntelOutputStream os) throws IOException {
    os.write(getWidth());
    os.write(getHeight());
    os.write(getColorCount());
    os.write(0);
    os.writeShort((short) getPlanes());
    os.writeShort((short) getBitCount());
    os.writeInt(getByteCount());
  }

  public void write(IntelOutputStream os) throws IOException {
    writeHeader(os);
    os.writeInt(this.fileOffset);
  }
  
  public String toString() {
    return new StringBuffer().append("SingleIcon: ").append(this.width).append(
        " x ").append(this.height).append(", colorcount: ").append(
        this.colorCount).append(", planes: ").append(this.planes).append(
        ", bits: ").append(this.bitCount).append(", bytes: ").append(
        this.byteCount).append(", offset: ").append(this.fileOffset)
        .toString();
  }

  /**
   * Matches what writeHeader emits: three bytes, a zero byte, two shorts and one int.
   */
  public static int entrySize() {
    return 12;
  }
  
}
