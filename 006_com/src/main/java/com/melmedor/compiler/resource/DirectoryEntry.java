/*
 * Reads and writes one 8-byte entry of a resource directory: an integer id, then an unsigned
 * offset whose top bit says whether the child is a subdirectory or a data entry. read and write2
 * handle the entry at the current position, seek to resourceStart plus the offset for the child,
 * then seek back, so the parent's walk over sibling entries continues in place; this needs the
 * stream to share the file's pointer. layout must set dataOffset before write2, and equality and
 * ordering use only the id.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DirectoryEntry implements LayoutNode, Comparable {
  private int resourceId;
  private int dataOffset;
  private boolean isDirectory;
  private static final long DIRECTORY_FLAG = 0x80000000L;
  
  private ResourceNode child;
  
  public DirectoryEntry() {
  }
  
  public DirectoryEntry(int resourceId, boolean isDirectory, ResourceNode child) {
    this.resourceId = resourceId;
    this.isDirectory = isDirectory;
    this.child = child;
  }
  
  public void read(IntelInputStream stream, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException {
    resourceId = stream.readInt();
    
    long offsetAndDirFlag = stream.readUnsignedInt();
    
    isDirectory = (offsetAndDirFlag & DIRECTORY_FLAG) == DIRECTORY_FLAG;
    
    // Masking off the top bit leaves an offset from the resource start, e.g. 0x80000018 gives a
    // subdirectory at 0x18.
    dataOffset = (int) (offsetAndDirFlag & (~DIRECTORY_FLAG));
    
    long currentFP = file.getFilePointer();
    
    file.seek(resourceStart + dataOffset);
    if (isDirectory) {
      child = new ResourceDirectory();
    } else {
      child = new RawResource();
    }
    
    child.read(stream, file, resourceStart, resourcePtr);
    file.seek(currentFP);
  }
  
  public void write2(IntelOutputStream stream, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException {
    stream.writeInt(resourceId);
    stream.writeUnsignedInt(dataOffset | (isDirectory ? DIRECTORY_FLAG : 0));
    
    long currentFP = file.getFilePointer();
    
    file.seek(resourceStart + dataOffset);
    
    child.write2(stream, file, resourceStart, resourcePtr);
    file.seek(currentFP);
  }
  
  public int layout(int start) {
    this.dataOffset = start;
    return child.layout(start);
  }
  
  public int getHeaderSize() {
    return 2 * 4; // 2 ints
  }
  
  public int placeAligned(int start) {
    return child.placeAligned(start);
  }
  
  public boolean equals(Object o) {
    if (!(o instanceof DirectoryEntry)) {
      return false;
    }
    DirectoryEntry other = (DirectoryEntry) o;
    if (resourceId != other.resourceId) {
      return false;
    }
    return true;
  }
  public int hashCode() {
    return resourceId;
  }
  public int compareTo(Object obj) {
    DirectoryEntry de = (DirectoryEntry) obj;
    return resourceId - de.resourceId;
  }
  
}
