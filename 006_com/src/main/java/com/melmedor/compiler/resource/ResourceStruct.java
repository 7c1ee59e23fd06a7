/*
 * Base for data entries: a 16-byte header of raw offset, size, code page and reserved, with the
 * body written by subclasses. The header sits in the packed area assigned by layout, while
 * placeAligned puts the body at a separate offset that read and write2 convert to a file position.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * corresponds to Win32 IMAGE_RESOURCE_DATA_ENTRY
 */
public abstract class ResourceStruct implements ResourceNode {
  private int rawOffset;
  private int size;
  private int codePage;
  private int reserved;
  private static final int HEADER_SIZE = 4 * 4; // 4 ints
  
  protected abstract void readBody(IntelInputStream stream) throws IOException;
  
  protected abstract void writeBody(IntelOutputStream stream) throws IOException;

  protected void setSize(int size) {
    this.size = size;
  }
  
  public void setCodePage(int codePage) {
    this.codePage = codePage;
  }
  public void writeHeader(IntelOutputStream stream) throws IOException {
    stream.writeInt(rawOffset);
    stream.writeInt(size);
    stream.writeInt(codePage);
    stream.writeInt(reserved);
  }
  public int getSize() {
    return size;
  }
  
  public int getHeaderSize() {
    return HEADER_SIZE;
  }
  
  public int layout(int offset) {
    return offset + getHeaderSize();
  }
  
  private static final int ALIGNMENT = 8;
  
  public int placeAligned(int offset) {
    rawOffset = offset;
    offset += getSize();
    // Rounds up to a multiple of 8, e.g. offset 100 with size 13 gives 113 and returns 120, while
    // 112 stays 112.
    return ((offset / ALIGNMENT) + (offset % ALIGNMENT > 0 ? 1 : 0)) * ALIGNMENT;
  }
  
  public void read(IntelInputStream stream, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException {
    // the order of the following calls is important!
    rawOffset = stream.readInt();
    size = stream.readInt();
    codePage = stream.readInt();
    reserved = stream.readInt();
    // rawOffset is measured from the base passed as resourcePtr, so subtracting it and adding
    // resourceStart gives the file position; the pointer is left in the data area, and
    // DirectoryEntry restores it.
    file.seek(resourceStart + (rawOffset - resourcePtr));
    readBody(stream);
  }

  public void write2(IntelOutputStream stream, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException {
    writeHeader(stream);
    file.seek(resourceStart + (rawOffset - resourcePtr));
    writeBody(stream);
  }

  public final static int UNICODE_CODE_PAGE = 1200;
  
}
