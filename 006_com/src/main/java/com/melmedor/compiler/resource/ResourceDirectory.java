/*
 * Models one resource directory: a 16-byte header and its entries, kept in a set sorted by id.
 * read and write2 handle the header and then each entry in turn, and each entry handles its own
 * child elsewhere in the file, so the walk recurses through the whole tree. layout packs this
 * header, all entry headers and then each child subtree one after another, and placeAligned visits
 * entries in id order, so raw data follows that same order.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class ResourceDirectory implements ResourceNode {
  private int characteristics;

  private int timeDateStamp;

  private short majorVersion;

  private short minorVersion;

  private short numNamedEntries;

  private short numIdEntries;

  private static final int HEADER_SIZE = 4 + 4 + 2 * 4;

  private SortedSet entries;

  public ResourceDirectory() {
    this.characteristics = 0;
    this.timeDateStamp = 0;
    this.majorVersion = 0;
    this.minorVersion = 0;
    this.numNamedEntries = 0;
    this.numIdEntries = 0;
    this.entries = new TreeSet();
  }

  /**
   * A set rejects an id it already holds, and such an entry is not counted, so numIdEntries grows
   * only for new ids and an existing subtree is never replaced.
   */
  public void addEntry(DirectoryEntry entry) {
    if (entries.add(entry)) {
      numIdEntries++;
    }
  }

  public void read(IntelInputStream stream, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException {
    this.characteristics = stream.readInt();
    this.timeDateStamp = stream.readInt();
    this.majorVersion = stream.readShort();
    this.minorVersion = stream.readShort();
    this.numNamedEntries = stream.readShort();
    this.numIdEntries = stream.readShort();
    // Named and id entries are read alike; the counts come from the header, so they are not
    // incremented here.
    for (int i = 0; i < this.numIdEntries + this.numNamedEntries; i++) {
      DirectoryEntry entry = new DirectoryEntry();
      entry.read(stream, file, resourceStart, resourcePtr);
      entries.add(entry);
    }
  }
  
  public void write2(IntelOutputStream os, RandomAccessFile file, int resourceStart, int resourcePtr) throws IOException {
    os.writeInt(this.characteristics);
    os.writeInt(this.timeDateStamp);
    os.writeShort(this.majorVersion);
    os.writeShort(this.minorVersion);
    os.writeShort(this.numNamedEntries);
    os.writeShort(this.numIdEntries);
    for (Iterator i = this.entries.iterator(); i.hasNext();) {
      ((DirectoryEntry) i.next()).write2(os, file, resourceStart, resourcePtr);
    }
  }

  public int getHeaderSize() {
    return HEADER_SIZE;
  }

  /**
   * Example: one entry whose child is a data entry gives the child offset 16 + 8 = 24, and
   * layout(0) returns 24 + 16 = 40.
   */
  public int layout(int start) {
    int offset = start + getHeaderSize();
    for (Iterator i = this.entries.iterator(); i.hasNext();) {
      DirectoryEntry entry = (DirectoryEntry) i.next();
      offset += entry.getHeaderSize();
    }
    for (Iterator i = this.entries.iterator(); i.hasNext();) {
      DirectoryEntry entry = (DirectoryEntry) i.next();
      offset = entry.layout(offset);
    }
    return offset;
  }
  
  public int placeAligned(int start) {
    for (Iterator i = this.entries.iterator(); i.hasNext();) {
      DirectoryEntry entry = (DirectoryEntry) i.next();
      start = entry.placeAligned(start);
    }
    return start;
  }
}
