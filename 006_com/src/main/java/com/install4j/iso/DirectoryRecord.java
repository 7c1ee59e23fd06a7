/*
 * A node in the file tree of an ISO 9660 image whose names are written as 16-bit characters by
 * writeChars. The caller runs layoutTree to give directories their sectors, then assignDataSectors
 * for file contents. It then runs writeTree, writeData and writeRecordsRecursive. Each pair walks
 * the tree in the same pre-order as the pass that planned it, so recorded sector numbers match
 * where the bytes land. Children keep the order in which they were added.
 */
package com.install4j.iso;

import com.welneria.framework.io.FileUtil;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.FileEntry;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DirectoryRecord {

  /**
   * For DOT and DOTDOT records, writeRecordHeader writes this value as the single identifier byte.
   */
  public static final int DOT_RECORD = 0x00,
          DOTDOT_RECORD = 0x01,
          NAMED_RECORD = 0x02;
  /**
   * A header with a one-byte identifier is 33 fixed bytes plus that byte. A named record is 34
   * plus two bytes per character.
   */
  private static final int FIXED_HEADER_SIZE = 34;
  private int flags = 0;
  private String name;
  private int location;
  private int dataSize;
  private DirectoryRecord parent;
  private int index;
  private List children = new ArrayList();
  private FileEntry source;

  public static final int DIRECTORY_FLAG = 2;

  public DirectoryRecord(boolean directory, DirectoryRecord parent, FileEntry source) {
    if (source != null) {
      this.name = source.getBaseName();
    }
    if (directory) {
      flags |= DIRECTORY_FLAG;
    }
    // The root passes null, so it becomes its own parent. Its '..' record and path-table parent
    // index therefore point at itself.
    if (parent == null) {
      parent = this;
    }
    this.parent = parent;
    this.source = source;
  }

  public void writeRecordHeader(IsoDataOutputStream out, int recordType) throws IOException {
    // For example, a child named "A.TXT" gets 34 + 5*2 = 44 bytes.
    out.writeByte(recordType == NAMED_RECORD ? getHeaderRecordSize() : FIXED_HEADER_SIZE);
    out.writeByte(0);
    out.writeIntBothEndians(location);
    out.writeIntBothEndians(dataSize);
    out.writeDateRecord(new Date());
    out.writeByte(flags);
    out.writeByte(0);
    out.writeByte(0);
    out.writeShortBothEndians(1);
    if (recordType == NAMED_RECORD) {
      out.writeByte(this.name.length() * 2);
      out.writeChars(this.name);
      // 33 fixed bytes plus an even-length name is odd, so one zero byte pads the record to the
      // size getHeaderRecordSize reports.
      out.writeZeros(1);
    } else {
      out.writeByte(1);
      out.writeByte(recordType);
    }
  }

  /**
   * Writes the path table record of this directory, little endian if
   * lexicallyAscending is set, big endian otherwise.
   */
  public void writeRecordBody(IsoDataOutputStream out, boolean lexicallyAscending) throws IOException {

    if (this.isDirectory()) {
      // Writes a path table entry for directories only: 8 fixed bytes plus the name. The root has
      // no name, so its name length is 1 and it gets a single zero byte.
      int nameLength = (this.name == null ? 1 : this.name.length() * 2);
      out.write(nameLength);
      out.write(0);
      if (lexicallyAscending) {
        out.writeIntLittleEndian(this.location);
        out.writeShortLittleEndian(this.parent.getIndex());
      } else {
        out.writeInt(this.location);
        out.writeShort(this.parent.getIndex());
      }
      if (this.name == null) {
        out.write(0);
      } else {
        out.writeChars(this.name);
      }
      // Only the root's one-byte name is odd, giving 8 + 1 + 1 = 10 bytes, which matches
      // getPaddedRecordSize.
      if (nameLength % 2 == 1) {
        out.writeZeros(1);
      }
    }
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getIndex() {
    return index;
  }

  public List getChildren() {
    return children;
  }

  public ArchiveEntry getSource() {
    return source;
  }

  public void setLocation(int location) {
    this.location = location;
  }

  public void setDataSize(int dataSize) {
    this.dataSize = dataSize;
  }

  public int getPaddedRecordSize() {
    int nameSize = name == null ? 1 : name.length() * 2;
    // Files contribute 0 because only directories appear in the path table.
    return isDirectory() ? (8 + nameSize + (nameSize % 2 == 1 ? 1 : 0)) : 0;
  }

  public int getHeaderRecordSize() {
    return FIXED_HEADER_SIZE + name.length() * 2;
  }

  /**
   * Sums path table bytes over the whole subtree. The result is the size of one path table.
   */
  public int getTotalSize() {
    int size = getPaddedRecordSize();
    for (int i = 0; i < children.size(); i++) {
      DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
      size += directoryRecord.getTotalSize();
    }
    return size;
  }

  /**
   * Only directories can match. A miss throws, so each directory must be handled before anything
   * inside it.
   */
  public DirectoryRecord findChild(String name) {
    for (int i = 0; i < children.size(); i++) {
      DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
      if (directoryRecord.matchesName(name)) {
        return directoryRecord;
      }
    }
    throw new IllegalArgumentException("Directory " + name + " must be added before any contained file.");
  }

  private boolean isDirectory() {
    return (this.flags & DirectoryRecord.DIRECTORY_FLAG) > 0;
  }

  private boolean matchesName(String value) {
    return isDirectory() && this.source.getBaseName().equals(value);
  }

  public int layoutTree(int currentSector) {
    this.location = currentSector;

    // Reserves room for the '.' and '..' records, which take 34 bytes each.
    this.dataSize = FIXED_HEADER_SIZE * 2;

    for (int i = 0; i < children.size(); i++) {
      DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
      dataSize += directoryRecord.getHeaderRecordSize();
    }

    // For example, two children named with 5 and 8 characters give 68 + 44 + 50 = 162 bytes, which
    // aligns to a single 2048-byte sector.
    dataSize = FileUtil.align(dataSize, DmgImageWriter.SECTOR_SIZE);
    currentSector += dataSize / DmgImageWriter.SECTOR_SIZE;

    for (int i = 0; i < children.size(); i++) {
      DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
      if (directoryRecord.isDirectory()) {
        // Subdirectory extents follow this one in pre-order. writeTree emits them in the same
        // order.
        currentSector = directoryRecord.layoutTree(currentSector);
      }
    }

    return currentSector;
  }

  public int assignDataSectors(int currentSector) {
    if (isDirectory()) {
      for (int i = 0; i < children.size(); i++) {
        DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
        currentSector = directoryRecord.assignDataSectors(currentSector);
      }
    } else {
      // Directories keep the sizes set by layoutTree. Files get the next free sector and take
      // their whole sector count: a 5000-byte file aligns to 6144 bytes, which is 3 sectors.
      location = currentSector;
      // location and dataSize are ints, so larger files are rejected.
      if (source.getFile().length() > Integer.MAX_VALUE) {
        throw new RuntimeException("File " + source.getPath() + " too long.");
      }
      dataSize = (int) source.getFile().length();
      currentSector += FileUtil.align(dataSize, DmgImageWriter.SECTOR_SIZE) / DmgImageWriter.SECTOR_SIZE;
    }
    return currentSector;
  }

  public void writeTree(IsoDataOutputStream out) throws IOException {
    int start = out.size();
    this.writeRecordHeader(out, DOT_RECORD);
    this.parent.writeRecordHeader(out, DOTDOT_RECORD);
    for (int i = 0; i < children.size(); i++) {
      DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
      directoryRecord.writeRecordHeader(out, DirectoryRecord.NAMED_RECORD);
    }
    int length = out.size() - start;
    // Pads the directory extent to a sector boundary, matching the sector count layoutTree
    // reserved for it.
    out.writeZeros(FileUtil.align(length, DmgImageWriter.SECTOR_SIZE) - length);

    for (int i = 0; i < children.size(); i++) {
      DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
      if (directoryRecord.isDirectory()) {
        directoryRecord.writeTree(out);
      }
    }
  }

  public void writeData(IsoDataOutputStream out, DmgImageWriter dmgImageWriter) throws IOException, InterruptedException {
    if (isDirectory()) {
      for (int i = 0; i < children.size(); i++) {
        DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
        directoryRecord.writeData(out, dmgImageWriter);
      }
    } else {
      dmgImageWriter.terminalMessage("writing " + source.getPath(), true);
      FileInputStream in = new FileInputStream(source.getFile());
      try {
        FileUtil.pumpStream(in, out, dmgImageWriter.getProgressListener());
      } finally {
        in.close();
      }
      // Pads each file to whole sectors, matching the advance in assignDataSectors.
      out.writeZeros(FileUtil.align(dataSize, DmgImageWriter.SECTOR_SIZE) - dataSize);
    }
  }

  public int writeRecordsRecursive(IsoDataOutputStream out, boolean lexicallyAscending, int currentIndex) throws IOException {
    // Indices are assigned in pre-order, so a parent's index is set before its children write it
    // in writeRecordBody. The return value is the next free index.
    index = currentIndex;
    currentIndex++;
    writeRecordBody(out, lexicallyAscending);
    for (int i = 0; i < children.size(); i++) {
      DirectoryRecord directoryRecord = (DirectoryRecord) children.get(i);
      if (directoryRecord.isDirectory()) {
        currentIndex = directoryRecord.writeRecordsRecursive(out, lexicallyAscending, currentIndex);
      }
    }
    return currentIndex;
  }
}
