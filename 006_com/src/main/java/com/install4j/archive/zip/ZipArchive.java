/*
 * Writes a zip archive through org.apache.tools.zip with UTF-8 entry names, accepting only
 * FileEntry instances and writing nothing until finish(). handleEntry queues each distinct entry
 * once. finish() writes the queued entries in arrival order, each as a zip entry followed by the
 * file's bytes, then closes the archive. Directories get a trailing slash and are stored without
 * data.
 */
package com.install4j.archive.zip;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.ArchiveProgressHandler;
import com.install4j.archive.FileEntry;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

public class ZipArchive extends ArchiveProgressHandler {
  private ZipOutputStream zip;

  private List entries = new ArrayList();
  /**
   * Repeats are detected by equals/hashCode, so a duplicate is neither passed to the superclass
   * nor written twice.
   */
  private Set seen = new HashSet();

  public ZipArchive(File archive, int method, int level, ArchiveEntryHandler.CancelCheck cancelCheck, MessageSink messageSink, PercentScaler percentScaler) throws IOException {
    super(percentScaler, cancelCheck, messageSink);
    zip = new ZipOutputStream(archive);
    zip.setMethod(method);
    zip.setLevel(level);
    zip.setEncoding("UTF-8");
  }

  private void copyContent(FileEntry fileEntry, OutputStream out) throws IOException, InterruptedException {
    if (fileEntry.getFile() == null || fileEntry.getFile().isDirectory())
      return;

    InputStream in = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
    try {
      long remaining = fileEntry.getFile().length();
      byte[] buf = new byte[16384];
      while (remaining > 0) {
        int read = in.read(buf, 0, (int) Math.min(remaining, buf.length));
        out.write(buf, 0, read);
        remaining -= read;
        addProgress(read);
      }
    } finally {
      in.close();
    }
  }

  public void handleEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    if (!(entry instanceof FileEntry)) {
      throw new UnsupportedOperationException("only regular entries allowed.");
    }

    if (seen.add(entry)) {
      super.handleEntry(entry);
      entries.add(entry);
    }
  }

  private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    try {
      FileEntry fileEntry = (FileEntry) entry;
      terminalMessage("writing " + TextDisplayUtil.fileOutput(entry.toString()), true);
      File file = fileEntry.getFile();
      // Entries whose file is null or no longer exists are announced but skipped.
      if (file != null && file.exists()) {
        zip.putNextEntry(createZipEntry(fileEntry));
        copyContent(fileEntry, zip);
        zip.closeEntry();
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
  }

  private ZipEntry createZipEntry(FileEntry fileEntry) {
    File file = fileEntry.getFile();
    String path = fileEntry.getPath();
    if (file.isDirectory() && !path.endsWith("/"))
      path += "/";
    ZipEntry ze = new ZipEntry(path);
    ze.setTime(file.lastModified());
    // Every entry gets Unix mode 0777 whatever the FileEntry's mode.
    ze.setUnixMode(0777);
    // Directories carry no data, so they are stored rather than compressed.
    if (file.isDirectory())
      ze.setMethod(ZipEntry.STORED);
    return ze;
  }

  public void finish() throws IOException, InterruptedException {
    try {
      for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
        ArchiveEntry entry = (ArchiveEntry) iterator.next();
        writeEntry(entry);
      }
    } finally {
      // Closing in finally ends the archive even when an entry fails.
      zip.close();
    }
  }

  public int getEntryCount() {
    return entries.size();
  }

  /**
   * Sums the lengths of regular files only; every queued entry must have a non-null File.
   */
  public long getTotalSize() {
    long totalSize = 0;
    for (int i = 0; i < entries.size(); i++) {
      FileEntry fileEntry = (FileEntry) entries.get(i);
      if (fileEntry.getFile().isFile())
        totalSize += fileEntry.getFile().length();
    }
    return totalSize;
  }
}
