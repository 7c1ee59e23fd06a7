/*
 * Builds a setup executable in one output file. The constructor queues the uninstaller as the
 * first payload file. Each later handleEntry call queues one non-directory file plus an
 * ExecutableEntry record in two parallel lists. finish copies the loader to the output, then
 * appends the payload files through FileCompressor, the compressed setup body, the messages loaded
 * from the language file and the configuration structures, recording each start position in a
 * LoaderHeader. The header is written at the end of the file, and an OffsetTable at a fixed
 * position points back to it, so every handleEntry call must come before finish.
 */
package com.install4j.exewriter;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.IntelSerializableStruct;
import com.welneria.framework.io.RAFileOutputStream;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveProgressHandler;
import com.install4j.archive.FileEntry;
import com.install4j.installer.data.ComponentEntry;
import com.install4j.installer.data.ExecutableEntry;
import com.install4j.installer.data.ProgramItem;
import com.install4j.installer.data.ShortcutEntry;
import com.install4j.installer.data.TextEntry;
import com.install4j.archive2.EntryOutputStream;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedList;
import java.util.List;

public class SetupExeWriter extends ArchiveProgressHandler implements FormatConstants {
  /**
   * All five names are resolved against sourceDir.
   */
  private static final String IMAGE_FILE = "WizModernImage.bmp";
  private static final String SMALL_IMAGE_FILE = "WizModernSmallImage.bmp";
  private static final String SETUP_LDR_FILE = "SetupLdr.e32";
  private static final String SETUP_FILE = "Setup.e32";
  private static final String UNINST_FILE = "Uninst.e32";

  /**
   * The OffsetTable overwrites 12 bytes of the copied loader starting at this position.
   */
  private static final long HEADER_SIZE = 48; // position of the offset table in the loader file

  private static final boolean VERBOSE = true;

  private SetupConfig setupConfig;
  private File outputFile;
  private File sourceDir;
  private File messageFile;

  /**
   * Kept index-aligned: filePaths element i is the source of fileRecords element i, and
   * FileCompressor returns its VersionInfo list in the same order.
   */
  private List fileRecords = new LinkedList();
  private List filePaths = new LinkedList();

  /**
   * Hands out record indices in queue order: the uninstaller record gets 0, the first handled file
   * 1, and so on.
   */
  int nextIndex = 0;

  public SetupExeWriter(PercentScaler percentScaler, ArchiveEntryHandler.CancelCheck cancelCheck, MessageSink messageSink, SetupConfig setupConfig, File outputFile, File sourceDir, File messageFile) {
    super(percentScaler, cancelCheck, messageSink);
    this.setupConfig = setupConfig;
    this.outputFile = outputFile;
    this.sourceDir = sourceDir;
    this.messageFile = messageFile;

    // Seeding both lists here puts the uninstaller at index 0 of the payload, ahead of every
    // handled file.
    filePaths.add(new File(sourceDir, UNINST_FILE));
    fileRecords.add(createHeaderRecord());
  }

  /**
   * Only this record sets type 1 and flag 11. Records for handled files keep the ExecutableEntry
   * defaults for those fields.
   */
  private ExecutableEntry createHeaderRecord() {
    ExecutableEntry re = new ExecutableEntry();
    re.setType((byte)1);
    re.setIconIndex(nextIndex++);
    re.setFlag(11);
    return re;
  }

  public void handleEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    super.handleEntry(entry);

    // An entry that is not a FileEntry fails here with ClassCastException. Directories are
    // skipped: they get no record and use up no index.
    FileEntry fileEntry = (FileEntry)entry;
    if (!fileEntry.getFile().isDirectory()) {
      filePaths.add(fileEntry.getFile());

      ExecutableEntry re = new ExecutableEntry();
      re.setIconIndex(nextIndex++);

      // The record keeps the path inside the installation, while filePaths keeps the source file
      // on disk. In main these are {app}\MyProg.exe and the sample executable.
      re.setFileName(fileEntry.getPath());

      fileRecords.add(re);
    }
  }

  public void finish() throws IOException, InterruptedException {
    super.finish();

    // The output begins as a copy of the loader, and everything written below lands after its last
    // byte.
    FileUtil.copyFile(new File(sourceDir, SETUP_LDR_FILE), outputFile);
    RandomAccessFile out = new RandomAccessFile(outputFile, "rw");
    try {
    out.seek(out.length());

    LoaderHeader header = new LoaderHeader();

    // dataOffset is thus the loader length, which is where the first payload entry starts. Every
    // position is cast to int, so the output has to stay below 2^31 bytes.
    header.setDataOffset((int)out.getFilePointer());

    FileCompressor fileCompressor = new FileCompressor(this);
    List versionInfos = fileCompressor.compressFiles(out, filePaths, fileRecords);
    // After compressFiles the pointer sits just past the last payload entry, which is where the
    // setup body starts.
    header.setRecordsOffset((int)out.getFilePointer());

    writeSetupBody(out, sourceDir, header);

    terminalMessage("Reading messages from " + TextDisplayUtil.fileOutput(messageFile.getPath()), VERBOSE);

    LanguageFile languageFile = new LanguageFile();
    languageFile.load(messageFile);

    terminalMessage("Writing messages", VERBOSE);

    // Each offset is read from the file pointer just before its section is written, so the order
    // of sections here fixes the offsets stored in the header.
    header.setMessagesOffset((int)out.getFilePointer());
    InnoMessagesWriter.writeMessages(out, languageFile.getMessages(), VERBOSE);

    terminalMessage("Writing configuration structures", VERBOSE);

    header.setConfigOffset((int)out.getFilePointer());

    InnoSetupWriter.write(out, setupConfig, languageFile.getStore(), versionInfos, fileRecords, new File(sourceDir, IMAGE_FILE), new File(sourceDir, SMALL_IMAGE_FILE), VERBOSE);

    terminalMessage("Writing offset structures", VERBOSE);

    // Both structs take the position where the header is about to be appended. With position
    // 500000, the table holds 500000 and headerOffset becomes 500000 + 32 + 12 = 500044.
    OffsetTable offsets = new OffsetTable((int)out.getFilePointer());

    header.setHeaderOffsetAfter((int)out.getFilePointer());
    IntelOutputStream headerOut = new IntelOutputStream(new RAFileOutputStream(out));
    headerOut.write(header);
    // The header has to be written before this seek, because it is appended at the end. The table
    // then lands at HEADER_SIZE inside the loader copy.
    out.seek(HEADER_SIZE);
    headerOut.write(offsets);

    } finally {
      // Closing in finally releases the file even when an earlier step throws.
      out.close();
    }
  }

  /**
   * Writes Setup.e32 as one compressed entry at the current pointer and stores its compressed
   * size, uncompressed size and CRC in the header's payload fields. The pointer afterwards marks
   * where the messages begin.
   */
  private void writeSetupBody(RandomAccessFile out, File sourceDir, LoaderHeader header) throws IOException {
    EntryOutputStream fileOut = new EntryOutputStream(out, false, true);
    fileOut.startCompressedEntry();
    FileUtil.pumpStream(new FileInputStream(new File(sourceDir, SETUP_FILE)), fileOut);
    EntryOutputStream.EntryResult result = fileOut.finishEntry();
    fileOut.flush();

    header.setPayloadOffset((int)result.getCompressedSize());
    header.setPayloadLength((int)result.getUncompressedSize());
    header.setPayloadChecksum(result.getCrc());
  }

  /**
   * Sample run: builds a configuration with two shortcuts, one run entry, one icon task and one
   * delete entry, queues one file and writes the setup. The base class receives null for its
   * scaler, cancel check and message sink.
   */
  public static void main(String[] args) throws IOException, InterruptedException {
    com.install4j.Install4JApplication.initFromInstaller();
    File outputFile = new File("c:\\test-setup.exe");
    File sourceDir = new File("c:\\programme\\inno setup 3");
    File messageFile = new File("c:\\programme\\inno setup 3\\default.isl");

    SetupConfig setupConfig = new SetupConfig("My Program", "{pf}\\My Program", "My Program");
    setupConfig.addShortcut(new TextEntry("{app}\\MyProg.exe", "{group}\\My Program"));
    setupConfig.addShortcut(new TextEntry("{app}\\MyProg.exe", "{userappdata}\\Microsoft\\Internet Explorer\\Quick Launch\\My Program", null, "quicklaunch"));
    setupConfig.addRunEntry(new ProgramItem("{app}\\MyProg.exe", "Launch My Programm", "{app}"));
    setupConfig.addIconTask(new ShortcutEntry("quicklaunch", "Create QuickLaunch Icon", "Additional Icons:"));
    setupConfig.addDeleteEntry(new ComponentEntry("{app}\\deltest.txt"));

    SetupExeWriter exeWriter = new SetupExeWriter(null, null, null,
                                       setupConfig,
                                       outputFile,
                                       sourceDir,
                                       messageFile);

    exeWriter.handleEntry(new FileEntry("{app}\\MyProg.exe", new File("c:\\programme\\inno setup 3\\Samples\\myprog.exe")));
    exeWriter.finish();
  }

  /**
   * Gathers section positions during finish and serializes them after a 12-byte magic. The field
   * order in write defines the layout.
   */
  private static class LoaderHeader implements IntelSerializableStruct {
    /**
     * Its length feeds setHeaderOffsetAfter, so resizing it moves headerOffset.
     */
    private static final byte[] MAGIC = new byte[]{
      114,  68, 108,  80,
      116,  83,  48,  50,
      (byte)0x87, 101,  86, 120
    };

    private int headerOffset;
    private int recordsOffset;
    private int payloadOffset;
    private int payloadLength;
    private long payloadChecksum;
    private int messagesOffset;
    private int configOffset;
    private int dataOffset;

    public void setHeaderOffset(int headerOffset) {
      this.headerOffset = headerOffset;
    }

    public void setRecordsOffset(int recordsOffset) {
      this.recordsOffset = recordsOffset;
    }

    public void setPayloadOffset(int payloadOffset) {
      this.payloadOffset = payloadOffset;
    }

    public void setPayloadLength(int payloadLength) {
      this.payloadLength = payloadLength;
    }

    public void setPayloadChecksum(long payloadChecksum) {
      this.payloadChecksum = payloadChecksum;
    }

    public void setMessagesOffset(int messagesOffset) {
      this.messagesOffset = messagesOffset;
    }

    public void setConfigOffset(int configOffset) {
      this.configOffset = configOffset;
    }

    public void setDataOffset(int dataOffset) {
      this.dataOffset = dataOffset;
    }

    /**
     * The eight values after the magic have to total the 32 bytes assumed in setHeaderOffsetAfter,
     * so adding or removing a field changes that constant too.
     */
    public void write(IntelOutputStream out) throws IOException {
      out.write(MAGIC);
      out.writeInt(headerOffset);
      out.writeInt(recordsOffset);
      out.writeInt(payloadOffset);
      out.writeInt(payloadLength);
      out.writeUnsignedInt(payloadChecksum);
      out.writeInt(messagesOffset);
      out.writeInt(configOffset);
      out.writeInt(dataOffset);
    }

    public void setHeaderOffsetAfter(int startOffset) {
      // the magic is followed by 32 bytes of header fields
      headerOffset = startOffset + 32 + MAGIC.length;
    }
  }

  /**
   * Written at HEADER_SIZE as a signature, the header's start position and that position's bitwise
   * complement.
   */
  private static class OffsetTable implements IntelSerializableStruct {
    private static final int SIGNATURE = 0x6F6E6E49;
    private int offset;
    private int inverseOffset;

    public OffsetTable(int offset) {
      this.offset = offset;
      // ~offset equals -offset - 1, so 500000 gives -500001, and offset ^ inverseOffset is always
      // -1.
      inverseOffset = ~offset;
    }

    public void write(IntelOutputStream out) throws IOException {
      out.writeInt(SIGNATURE);
      out.writeInt(offset);
      out.writeInt(inverseOffset);
    }
  }

}
