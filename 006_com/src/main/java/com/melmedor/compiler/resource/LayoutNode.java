/*
 * Contract shared by directories, directory entries and data entries: read and write2 walk the
 * tree through a shared file, layout assigns header positions from a start offset and returns the
 * end, and placeAligned assigns raw data positions, so layout runs before placeAligned and both
 * before write2.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface LayoutNode {
  public void read(IntelInputStream stream, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException;
  public void write2(IntelOutputStream stream, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException;
  
  public int layout(int start);
  public int getHeaderSize();
  /** returns the offset after the node's data, aligned at eight byte boundaries */
  public int placeAligned(int start);
}
