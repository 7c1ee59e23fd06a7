/*
 * Writes regular file entries into a zip archive with Apache Commons Compress, either into a
 * target file or into a caller's stream. addEntry rejects anything but a FileArchiveEntry, and
 * with large-file support off it also rejects files over 4294967295 bytes. finish later writes
 * each entry from getEntries() in order and closes the zip stream. When the base class has a
 * messageDigest, fileWritten stores an encoded digest per entry name in digests, and as an
 * ArchiveListener the writer takes entries from a file tree walk and finishes on onFinish.
 */
package com.install4j.archive.zip;

import com.welneria.framework.util.ProgressRange;
import com.install4j.build.BuildLogger;
import com.install4j.archive.ArchiveContext;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveListener;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.FileEntry;
import com.install4j.build.support.TextFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class ZipArchiveWriter extends ArchiveWriter implements ArchiveListener {
  public static final String MIN_JAVA_TARGET = "1.7";
  public static final String LARGE_FILE_MESSAGE = "Large file support needs a minimum java target version of " + MIN_JAVA_TARGET + ".";

  private final static int BUFFER_SIZE = 16384;
  private ZipArchiveOutputStream zipStream;
  private boolean largeFileSupport = true;
  private String errorHint = "";
  /**
   * Keyed by entry name, so a repeated name keeps only its last value; directory entries map to an
   * empty string.
   */
  private Map<String, String> digests = new HashMap<>();

  public ZipArchiveWriter(File targetFile, int compressionMethod, int compressionLevel, ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger, ProgressRange progress) throws IOException {
    this(targetFile, compressionMethod, compressionLevel, archiveSettings, logger, progress, false);
  }

  public ZipArchiveWriter(File targetFile, int compressionMethod, int compressionLevel, ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger, ProgressRange progress, boolean sort) throws IOException {
    super(progress, archiveSettings, logger, sort);
    // The File constructor lets the stream seek back and fill in sizes and CRC after the data, so
    // the chosen method may also be STORED.
    zipStream = new ZipArchiveOutputStream(targetFile);
    zipStream.setMethod(compressionMethod);
    zipStream.setLevel(compressionLevel);
    zipStream.setEncoding("UTF-8");
  }

  public ZipArchiveWriter(OutputStream os, int compressionLevel, ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger, ProgressRange progress) throws IOException {
    super(progress, archiveSettings, logger, false);
    zipStream = new ZipArchiveOutputStream(os);
    // A plain stream can't be rewound, and Commons Compress needs size and CRC before the data of
    // STORED entries there, so files are deflated; directories still become STORED in
    // createZipEntry, with size and CRC fixed at zero.
    zipStream.setMethod(ZipArchiveEntry.DEFLATED);
    zipStream.setLevel(compressionLevel);
    zipStream.setEncoding("UTF-8");
  }

  public void setLargeFileSupport(boolean largeFileSupport) {
    this.largeFileSupport = largeFileSupport;
  }

  public void setErrorHint(String errorHint) {
    this.errorHint = errorHint;
  }

  private void writeFileData(FileArchiveEntry ae, OutputStream out) throws IOException, InterruptedException {
    if (ae.getFile() == null || ae.getFile().isDirectory()) {
      // Directories still get an empty digests value so they appear in the map next to the files.
      if (messageDigest != null)
        digests.put(ae.getName(), "");
      return;
    }
    try (InputStream in = wrapStream(new BufferedInputStream(new FileInputStream(ae.getFile())))) {
      long remaining = ae.getFile().length();
      byte buffer[] = new byte[BUFFER_SIZE];

      while (remaining > 0) {
        int count = in.read(buffer, 0, (int)Math.min(remaining, buffer.length));
        out.write(buffer, 0, count);
        remaining -= count;
        reportBytes(count);
      }
    }
    fileWritten(ae);
  }

  @Override
  protected void fileWritten(FileArchiveEntry ae) {
    if (messageDigest != null) {
      digests.put(ae.getName(), encodeDigest(messageDigest.digest()));
    }
  }

  public Map<String, String> getDigests() {
    return digests;
  }

  @Override
  public boolean addEntry(ArchiveEntry ae) throws IOException, InterruptedException {
    if (!(ae instanceof FileArchiveEntry))
      throw new IllegalArgumentException("only regular entries allowed.");

    FileArchiveEntry fae = (FileArchiveEntry)ae;
    // 4294967295 is 2^32-1, the largest size a zip header field holds without Zip64; a
    // 5000000000-byte file is rejected here, and errorHint is appended after a space only when it
    // is set.
    if (!largeFileSupport && fae.getSize() > 4294967295L) {
      throw new IllegalArgumentException("Single files can only be up to 4 GB in size." + (errorHint.isEmpty() ? "" : " " + errorHint));
    }
    return super.addEntry(ae);
  }


  private void writeEntry(ArchiveEntry ae) throws IOException, InterruptedException {
    try {
      FileArchiveEntry fae = (FileArchiveEntry)ae;
      log("Writing " + TextFormatter.format(ae.toString()), true);
      File file = fae.getFile();
      // Entries whose file is null or no longer exists are logged but leave nothing in the
      // archive.
      if (file != null && file.exists()) {
        ZipArchiveEntry zae = createZipEntry(fae);
        zipStream.putArchiveEntry(zae);
        writeFileData(fae, zipStream);
        zipStream.closeArchiveEntry();
      }
    } catch (java.io.IOException e) {
      e.printStackTrace();
      throw e;
    }
  }

  private ZipArchiveEntry createZipEntry(FileArchiveEntry ae) {
    File file = ae.getFile();
    String name = ae.getName();
    // Zip marks a directory entry by a trailing slash on its name; a name that ends with a
    // backslash gets it when ZipArchiveEntry turns its backslashes into slashes.
    if (file.isDirectory() && !name.endsWith("/") && !name.endsWith("\\")) {
      name += "/";
    }
    ZipArchiveEntry zae = new ZipArchiveEntry(name);
    long time = getFileTime(file);
    // Subtracting the default zone's offset makes the local DOS time fields read the UTC clock
    // time: in UTC+2, a file changed at 12:00 UTC is stored as 12:00, not 14:00.
    long offset = TimeZone.getDefault().getOffset(time);
    zae.setTime(time - offset);
    // Every entry gets all permission bits, whatever mode the FileArchiveEntry carries.
    zae.setUnixMode(0777);
    if (file.isDirectory()) {
      // Directories carry no data, so size and CRC are fixed at zero and the header is complete
      // before anything is written.
      zae.setMethod(ZipArchiveOutputStream.STORED);
      zae.setSize(0);
      zae.setCrc(0);
    }
    return zae;
  }

  @Override
  public void finish() throws IOException, InterruptedException {
    // The try block closes the stream, which writes the central directory, even when an entry
    // fails.
    try (ZipArchiveOutputStream zipStream = this.zipStream) {
      for (ArchiveEntry ae : getEntries()) {
        writeEntry(ae);
      }
    }
  }

  public int getEntryCount() {
    return getEntries().size();
  }

  /**
   * Takes the entries of a file tree walk (plain file entries) as regular entries.
   */
  public void onEntry(ArchiveEntry ae) throws IOException, InterruptedException {
    // An entry that isn't a FileArchiveEntry must be a FileEntry, and it is rebuilt from its path
    // and file so that addEntry accepts it.
    addEntry(ae instanceof FileArchiveEntry ? ae : new FileArchiveEntry(ae.getPath(), ((FileEntry)ae).getFile()));
  }

  public void onFinish() throws IOException, InterruptedException {
    finish();
  }

  public int entryCount() {
    return getEntryCount();
  }

  public long getTotalSize() {
    long totalSize = 0;
    // Only regular files count, so directories and missing or null files add nothing; the cast
    // holds because addEntry admits only FileArchiveEntry.
    for (ArchiveEntry ae : getEntries()) {
      File file = ((FileArchiveEntry) ae).getFile();
      if (file != null && file.isFile()) {
        totalSize += file.length();
      }
    }
    return totalSize;
  }

  public String getFileSizes() {
    StringBuilder fileSizes = new StringBuilder();
    Iterator<ArchiveEntry> iter = getEntries().iterator();
    while (iter.hasNext()) {
      // Unlike getTotalSize, existing directories are listed too, using getSize; three entries
      // give something like "1024,0,2048", and the result is empty when no file exists.
      FileArchiveEntry ae = (FileArchiveEntry) iter.next();
      File file = ae.getFile();
      if (file != null && file.exists()) {
        if (fileSizes.length() > 0) {
          fileSizes.append(",");
        }
        fileSizes.append(ae.getSize());
      }
    }
    return fileSizes.toString();
  }

  public static void createLargeFileForTest(String[] args) throws IOException {
    RandomAccessFile raf = new RandomAccessFile("c:\\users\\sample\\large.dat", "rw");
    // 5000000000 bytes is above the 4294967295-byte limit checked in addEntry.
    raf.setLength(5000_000_000L);
    raf.close();
  }
}
