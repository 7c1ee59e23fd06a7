/*
 * Opens an executable for reading and writing, loads its resource directory tree from the section
 * found through fixed header offsets, and lets callers attach new bitmap, icon and version
 * subtrees to the root. save rebuilds the whole section: it truncates the file at the section
 * start, lays out headers, places raw data after them, writes the tree, sets the file length,
 * patches header fields with the new size and writes one flag byte. Calls go constructor, add
 * methods and setUseFlag, then save, which closes the file, so the editor is not used afterwards.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.RAFileInputStream;
import com.welneria.framework.io.RAFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ExeResourceEditor {

  // constants
  private static final int RSRC_SECTION_SIZE_OFFSET = 0x10C;
  private static final int RSRC_POINTER_OFFSET = 0x220;
  private static final int RSRC_SIZE_OFFSET = 0x224;
  private static final int RSRC_VIRTUAL_OFFSET = 0x228;
  private static final int RSRC_FILE_OFFSET = 0x22C;
  private static final int DATA_DIR_OFFSET = 0xA0;
  private static final int RSRC_DIR_ENTRY_OFFSET = 0xD0;
  private static final int FLAG_OFFSET = 0xDC;

  private static final int RT_BITMAP = 2;

  private static final int RT_ICON = 3;

  private static final int FILE_ALIGNMENT = 512;

  private static final int SECTION_ALIGNMENT = 4096;

  private static final int RT_BITMAP_COPY = 2;

  private static final int RT_ICON_COPY = 3;

  private static final int RT_GROUP_ICON = 14;
  
  private static final int RT_VERSION = 16;

  private static final int RT_GROUP_ICON_COPY = 14;
  
  private int nextGroupId = 1001;

  private int nextIconId = 1;

  private RandomAccessFile raf;

  private IntelInputStream input;

  private IntelOutputStream output;

  /**
   * File position where the section starts; save drops everything from here on and rewrites it.
   */
  private int resourceOffset;

  /**
   * Value read at RSRC_SIZE_OFFSET; it is passed as the base that raw data offsets are measured
   * from, both on load and on save.
   */
  private int resourceSize;

  private int resourceVirtualOffset;

  private ResourceDirectory rootDirectory;

  private boolean useFlag = true;

  public ExeResourceEditor(File fin) throws IOException {
    raf = new RandomAccessFile(fin, "rw");
    input = new IntelInputStream(new RAFileInputStream(raf));
    output = new IntelOutputStream(new RAFileOutputStream(raf));
    // If loading throws, the file is closed before the exception propagates; on success it stays
    // open until save.
    boolean loaded = false;
    try {
      loadDirectory();
      loaded = true;
    } finally {
      if (!loaded) {
        raf.close();
      }
    }
  }

  public void setUseFlag(boolean useFlag) {
    this.useFlag = useFlag;
  }

  private void loadDirectory() throws IOException {

    resourceSize = readIntAt(RSRC_SIZE_OFFSET);
    resourceOffset = readIntAt(RSRC_FILE_OFFSET);
    resourceVirtualOffset = readIntAt(RSRC_VIRTUAL_OFFSET);
    raf.seek((long) resourceOffset);
    rootDirectory = new ResourceDirectory();
    rootDirectory.read(input, raf, resourceOffset, resourceSize);
  }

  public void save() throws IOException {
    // Truncating first means no bytes of the old section remain past the new, possibly shorter,
    // one.
    raf.setLength((long) resourceOffset);
    raf.seek(resourceOffset);
    int endOfDir = rootDirectory.layout(0);
    // Data goes after the headers in the same base as resourceSize, so ResourceStruct.write2 maps
    // offset resourceSize + endOfDir to file position resourceOffset + endOfDir; with endOfDir 64
    // the first data follows the 64 header bytes.
    int positionedSize = rootDirectory.placeAligned(resourceSize + endOfDir);
    rootDirectory.write2(output, raf, resourceOffset, resourceSize);
    // diff, aligned to FILE_ALIGNMENT by FileUtil.align, becomes both the file length past
    // resourceOffset and the value updateHeaders stores.
    int diff = FileUtil.align((positionedSize - resourceSize) + endOfDir, FILE_ALIGNMENT);
    raf.setLength((long) (resourceOffset + diff));
    updateHeaders(diff);
    writeFlag();
    raf.close();
  }

  private void writeIntAt(int i, int num) throws IOException {
    raf.seek((long) i);
    output.writeInt(num);
  }

  private int readIntAt(int i) throws IOException {
    raf.seek((long) i);
    return input.readInt();
  }

  private void updateHeaders(int diff) throws IOException {
    writeIntAt(RSRC_SECTION_SIZE_OFFSET, diff);
    writeIntAt(RSRC_POINTER_OFFSET, diff);
    writeIntAt(RSRC_VIRTUAL_OFFSET, diff);
    writeIntAt(RSRC_DIR_ENTRY_OFFSET, FileUtil.align(diff + resourceSize, SECTION_ALIGNMENT));
    // The old field value is read before writeIntAt seeks, since arguments are evaluated first;
    // the field then moves by diff minus the old value at RSRC_VIRTUAL_OFFSET, e.g. old 0x3000 and
    // diff 0x3200 add 0x200.
    writeIntAt(DATA_DIR_OFFSET, (diff - resourceVirtualOffset) + readIntAt(DATA_DIR_OFFSET));
  }

  // writes 3 or 2 into the header byte at FLAG_OFFSET
  private void writeFlag() throws IOException {
    raf.seek((long) FLAG_OFFSET);

    if (useFlag) {
      raf.write(RT_ICON);
    } else {
      raf.write(RT_BITMAP);
    }
  }

  /**
   * Builds three levels: type RT_BITMAP_COPY, then the given id, then entry 0 holding the bitmap
   * bytes.
   */
  public void addBitmap(File file, int id) throws IOException {
    ResourceDirectory bitmapDirectory = new ResourceDirectory();
    DirectoryEntry bitmapEntry = new DirectoryEntry(RT_BITMAP_COPY, true, bitmapDirectory);
    rootDirectory.addEntry(bitmapEntry);
    ResourceDirectory iconDirectory = new ResourceDirectory();
    DirectoryEntry iconDirectoryEntry = new DirectoryEntry(id, true, iconDirectory);
    bitmapDirectory.addEntry(iconDirectoryEntry);
    byte[] bitmapData = readBitmapData(file);
    RawResource bitmapResource = new RawResource(bitmapData);
    DirectoryEntry bitmapDataEntry = new DirectoryEntry(0, false, bitmapResource);
    iconDirectory.addEntry(bitmapDataEntry);
  }
  
  /**
   * Same three-level shape as addBitmap, with type RT_VERSION, id 1 and data entry 0 holding a
   * VersionResource built from vi.
   */
  public void addVersionInfo(VersionInfo vi) throws IOException {
    ResourceDirectory versionDirectory = new ResourceDirectory();
    DirectoryEntry versionEntry = new DirectoryEntry(RT_VERSION, true, versionDirectory);
    rootDirectory.addEntry(versionEntry);
    ResourceDirectory iconDirectory = new ResourceDirectory();
    DirectoryEntry iconDirectoryEntry = new DirectoryEntry(1, true,
        iconDirectory);
    versionDirectory.addEntry(iconDirectoryEntry);
    VersionResource vr = new VersionResource(vi);
    DirectoryEntry iconDataEntry = new DirectoryEntry(0, false, vr);
    iconDirectory.addEntry(iconDataEntry);
  }

  private static byte[] readBitmapData(File file) throws IOException {
  	FileInputStream is = new FileInputStream(file);
  	// skip the 14 byte bitmap file header
  	is.skip(14L);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    FileUtil.pumpStream(is, bos);
    is.close();
    return bos.toByteArray();
  }
  

  /**
   * The group is built first because it captures nextIconId before addIconEntries advances it, so
   * the ids it lists match the icon entries created next.
   */
  public void addIcon(File iconIn) throws IOException {
    IconFile iconFile = new IconFile(iconIn);
    addGroupIcon(iconFile);
    addIconEntries(iconFile);
  }

  private void addIconEntries(IconFile iconFile) {
    ResourceDirectory iconDirectory = new ResourceDirectory();
    DirectoryEntry iconEntry = new DirectoryEntry(RT_ICON_COPY, true, iconDirectory);
    rootDirectory.addEntry(iconEntry);
    // Each image gets its own id subtree with its bytes as entry 0; with nextIconId 1 and three
    // images the ids are 1, 2 and 3, leaving nextIconId at 4.
    for (int i = 0; i < iconFile.getIcons().length; i++) {
      IconEntry icon = iconFile.getIcons()[i];
      ResourceDirectory singleIconDirectory = new ResourceDirectory();
      DirectoryEntry singleIconEntry = new DirectoryEntry(nextIconId++, true, singleIconDirectory);
      iconDirectory.addEntry(singleIconEntry);
      RawResource iconDataResource = new RawResource(icon.getImageData());
      DirectoryEntry iconDataEntry = new DirectoryEntry(0, false, iconDataResource);
      singleIconDirectory.addEntry(iconDataEntry);
    }
  }

  private void addGroupIcon(IconFile iconFile) {
    ResourceDirectory groupIconDirectory = new ResourceDirectory();
    DirectoryEntry groupIconEntry = new DirectoryEntry(RT_GROUP_ICON_COPY, true, groupIconDirectory);
    rootDirectory.addEntry(groupIconEntry);
    ResourceDirectory singleGroupIconDirectory = new ResourceDirectory();
    DirectoryEntry iconDirectoryEntry = new DirectoryEntry(nextGroupId++, true, singleGroupIconDirectory);
    groupIconDirectory.addEntry(iconDirectoryEntry);
    GroupIconResource iconDataResource = new GroupIconResource(iconFile, nextIconId);
    DirectoryEntry iconDataEntry = new DirectoryEntry(0, false, iconDataResource);
    singleGroupIconDirectory.addEntry(iconDataEntry);
  }

  // adds an icon to a copy of the launcher executable
  public static void main(String[] args) throws IOException {
    File fullExe = new File("c:\\home\\user\\exe4j\\build\\c\\launcher.exe");
    File iconFile = new File("c:\\home\\user\\exe4j\\src\\service\\exe4j\\exe4j.ico");
    File outFile = new File("c:\\home\\user\\exe4j\\build\\c\\launcher_java.exe");
    // The copy is edited, leaving the source executable unchanged.
    FileUtil.copyFile(fullExe, outFile);
    ExeResourceEditor editor = new ExeResourceEditor(outFile);
    editor.addIcon(iconFile);
    editor.setUseFlag(false);
    editor.save();
  }
}
