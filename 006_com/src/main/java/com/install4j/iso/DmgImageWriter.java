/*
 * Builds an ISO 9660 image with a Joliet descriptor and writes it to the given stream. handleEntry
 * only collects entries into a DirectoryRecord tree. finish lays out sectors and then writes, in
 * order: the empty system area, the volume descriptors, the directory extents, the file data and
 * two path tables. File copying reports progress through ArchiveProgressHandler. Entries must
 * arrive parent directory first.
 */
package com.install4j.iso;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.ArchiveProgressHandler;
import com.install4j.archive.FileEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.StringTokenizer;

public class DmgImageWriter extends ArchiveProgressHandler {

  private IsoDataOutputStream isoStream;
  private DirectoryRecord rootDirectory = new DirectoryRecord(true, null, null);

  public static final int SECTOR_SIZE = 2048;
  private String volumeName;
  private HashSet addedNames = new HashSet();

  public DmgImageWriter(OutputStream out, String volumeName, ArchiveEntryHandler.CancelCheck cancelCheck, MessageSink messageSink, PercentScaler percentScaler) {
    super(percentScaler, cancelCheck, messageSink);

    // The Joliet name field is 32 bytes, which holds 16 two-byte characters.
    if (volumeName.length()>16) {
      volumeName = volumeName.substring(0, 16);
    }
    this.volumeName = volumeName;
    this.isoStream = new IsoDataOutputStream(new BufferedOutputStream(out));
  }

  public void handleEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    // Checked before trailing slashes are trimmed.
    if (entry.getBaseName().length()>64) {
      throw new IllegalArgumentException("file name "+entry.getPath()+" too long. Maximum is 64 characters.");
    }
    entry.trimTrailingSlashes();

    // Repeated paths are ignored before progress handling, so each path is counted and added once.
    if (!addedNames.add(entry.getPath())) {
      // already added, we are done here.
      return;
    }

    super.handleEntry(entry);
    // Every entry is expected to be a FileEntry. The file on disk decides whether the record is a
    // directory.
    FileEntry fileEntry = (FileEntry)entry;
    DirectoryRecord parentRecord = findParentDirectory(fileEntry);
    DirectoryRecord newRecord = new DirectoryRecord(fileEntry.getFile().isDirectory(), parentRecord, fileEntry);
    parentRecord.getChildren().add(newRecord);
  }

  /**
   * Walks every path component except the last. For "A/B/C.TXT" it goes root, then A, then B, and
   * returns B. findChild throws if any step is missing.
   */
  private DirectoryRecord findParentDirectory(ArchiveEntry entry) {
    DirectoryRecord currentDirectory = rootDirectory;
    StringTokenizer stringTokenizer = new StringTokenizer(entry.getPath(), "/", false);
    while (stringTokenizer.hasMoreTokens()) {
      String nextName = stringTokenizer.nextToken();
      if (stringTokenizer.hasMoreTokens()) {
        currentDirectory = currentDirectory.findChild(nextName);
      }
    }
    return currentDirectory;
  }

  public void finish() throws IOException, InterruptedException {
    terminalMessage("preparing DMG", true);

    // Sectors 0-15 are zeros, 16-18 hold the three descriptors and 19 is blank, so the first
    // directory extent starts at 20.
    int currentSector = 20;

    currentSector = rootDirectory.layoutTree(currentSector);
    // File data is placed after all directory extents, and the two path tables follow the data.
    currentSector = rootDirectory.assignDataSectors(currentSector);

    int totalSize = rootDirectory.getTotalSize();
    int pathTableSectors = (FileUtil.align(totalSize, DmgImageWriter.SECTOR_SIZE)/DmgImageWriter.SECTOR_SIZE);

    int primaryPathTableSector = currentSector;
    int secondaryPathTableSector = primaryPathTableSector + pathTableSectors;

    isoStream.writeZeros(DmgImageWriter.SECTOR_SIZE*16);

    // The block count passed here is the image's total sector count, since the secondary table
    // ends the image. totalSize is the byte size of one path table.
    new PrimaryVolumeDescriptor(volumeName, secondaryPathTableSector+pathTableSectors, totalSize, primaryPathTableSector, secondaryPathTableSector, rootDirectory).writeHeader(isoStream);
    new JolietVolumeDescriptor(volumeName, secondaryPathTableSector+pathTableSectors, totalSize, primaryPathTableSector, secondaryPathTableSector, rootDirectory).writeHeader(isoStream);

    new VolumeTerminatorDescriptor().writeHeader(isoStream);

    // Blank sector 19. The directory extents start right after it, at 20.
    isoStream.writeZeros(DmgImageWriter.SECTOR_SIZE);
    rootDirectory.writeTree(isoStream);
    rootDirectory.writeData(isoStream, this);

    // The little-endian table goes first and the big-endian one second, matching the primary and
    // secondary locations. Both number directories from 1.
    rootDirectory.writeRecordsRecursive(isoStream, true, 1);
    isoStream.writeZeros((pathTableSectors * DmgImageWriter.SECTOR_SIZE) - totalSize);

    rootDirectory.writeRecordsRecursive(isoStream, false, 1);
    isoStream.writeZeros((pathTableSectors * DmgImageWriter.SECTOR_SIZE) - totalSize);

    isoStream.close();
  }


  /**
   * Builds a sample image from fixed local paths. The long volume name exercises the 16-character
   * cut.
   */
  public static void writeTestImage(String[] arg) throws IOException, InterruptedException {
    FileOutputStream fout = new FileOutputStream("c:\\home\\tester\\mytest.iso");
    DmgImageWriter writer = new DmgImageWriter(fout, "töster aosdijaosdija sodij asoidj aosidj aoidj aosijd", null, null, null);
    writer.handleEntry(new FileEntry("TESTDIR1", 436, new File("c:\\home\\tester\\test1")));
    writer.handleEntry(new FileEntry("TESTDIR1/DIR2", 436, new File("c:\\home\\tester\\test1")));
    writer.handleEntry(new FileEntry("TESTDIR1/TEST.BMP", 436, new File("c:\\home\\tester\\test.bmp")));
    writer.handleEntry(new FileEntry("TEST äölpü.BMP ééé", 436, new File("c:\\home\\tester\\test.bmp")));
    writer.handleEntry(new FileEntry("TEST2.BMP", 436, new File("c:\\home\\tester\\test.bmp")));
    writer.handleEntry(new FileEntry("ATEST2.BMP", 436, new File("c:\\home\\tester\\test.bmp")));
    writer.handleEntry(new FileEntry("TEST3.BMP", 436, new File("c:\\home\\tester\\test.bmp")));
    writer.handleEntry(new FileEntry("ATESTDIR2", 436, new File("c:\\home\\tester\\test1")));
    writer.handleEntry(new FileEntry("TESTDIR3", 436, new File("c:\\home\\tester\\test1")));
    writer.finish();
  }

  /**
   * Each call returns a new listener that adds each copied byte count to this writer's progress.
   */
  public FileUtil.CopyProgressListener getProgressListener() {
    return new FileUtil.CopyProgressListener() {
      public void progressPerformed(long writtenBytes) throws InterruptedException {
        DmgImageWriter.this.addProgress(writtenBytes);
      }
    };
  }
}
