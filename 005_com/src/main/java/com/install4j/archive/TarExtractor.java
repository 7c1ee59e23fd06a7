/*
 * Unpacks a gzip-compressed tar file entry by entry, handing each one to an ArchiveListener.
 * Regular files are copied into numbered temp files in tempDir, directories point at tempDir
 * itself, and symlinks keep their link name; every path is the prefix plus the entry name with
 * separators normalized. Progress is the share of compressed bytes read from the counting stream
 * over the file length, mapped through the ProgressRange, and cancellation raises
 * InterruptedException during copying. Only onEntry is called here; onFinish is left to the
 * caller.
 */
package com.install4j.archive;

import com.common.ProgressLog;
import com.welneria.framework.util.ProgressRange;
import com.install4j.io.CountingInputStream;
import com.install4j.io.FileUtil2;
import com.install4j.archive.files.MessageFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class TarExtractor {
  private static final String TEMP_FILE_PREFIX = "i4jtar_";

  public static void extract(ArchiveListener listener, File tarGzFile,
      String prefix, File tempDir, char separator,
      ProgressRange progressCalculator,
      ProgressLog progressLog, ArchiveListener.Cancellable cancelCheck) throws IOException, InterruptedException {

    // The counter wraps the raw file stream, so it counts compressed bytes, which matches the
    // tarGzFile.length() denominator.
    CountingInputStream cin = new CountingInputStream(new FileInputStream(tarGzFile));
    try {
    TarInputStream tin = new TarInputStream(new GZIPInputStream(new BufferedInputStream(cin)));
    TarProgress tarProgress = new TarProgress(progressCalculator, progressLog, cancelCheck,
        tarGzFile.length(), cin);
    int i = 0;
    for (TarEntry entry = tin.getNextEntry(); entry != null; entry = tin.getNextEntry()) {
      String filePath = prefix + entry.getName();
      filePath = normalizeSeparators(filePath, separator);

      progressLog.logMessage("adding " + MessageFormatter.wrapInfo(filePath), true);

      ArchiveEntry archiveEntry;
      if (entry.isSymbolicLink()) {
        archiveEntry = new SymlinkEntry(filePath, entry.getLinkName());
      } else {
        File file;
        if (entry.isDirectory()) {
          file = tempDir;
        } else {
          // The counter advances only for regular files, so the first file goes to i4jtar_0 and
          // the next to i4jtar_1.
          file = new File(tempDir, TEMP_FILE_PREFIX + (i++));
          OutputStream out = new FileOutputStream(file);
          try {
            // The entry's data has to be copied before the next getNextEntry call, because the tar
            // stream is read sequentially.
            FileUtil2.copy(tin, out, tarProgress);
          } finally {
            out.close();
          }
        }

        int permissions = entry.getMode();
        // Example: a mode of 0100755 keeps 0755.
        permissions &= 0x1FF; // rwxrwxrwx and not special bits
        archiveEntry = new FileEntry(filePath, permissions, file);
      }
      listener.onEntry(archiveEntry);
    }
    tin.close();
    } finally {
      cin.close();
    }
  }

  private static String normalizeSeparators(String s, char separator) {
    // Both kinds of slash become the separator: with '\\', "jre/bin" becomes "jre\bin".
    s = s.replace('/', separator);
    s = s.replace('\\', separator);
    return s;
  }

  private TarExtractor() {
  }

  private static class TarProgress implements FileUtil2.CopyListener {
    private ProgressRange progressCalculator;
    private ProgressLog listener;
    private ArchiveListener.Cancellable cancelCheck;
    private long totalSize;
    private CountingInputStream input;

    public TarProgress(ProgressRange progressCalculator, ProgressLog listener,
        ArchiveListener.Cancellable cancelCheck, long totalSize, CountingInputStream input) {
      this.progressCalculator = progressCalculator;
      this.listener = listener;
      this.cancelCheck = cancelCheck;
      this.totalSize = totalSize;
      this.input = input;
    }

    public void bytesCopied(long count) throws InterruptedException {
      // The count argument is unused; having read 3 MB of a 12 MB file reports 0.25 before
      // toAbsolute, and this includes bytes buffered ahead. Cancellation is checked after the
      // progress update.
      listener.setProgress(null, progressCalculator.toAbsolute((float) input.getCount() / totalSize));
      if (cancelCheck != null && cancelCheck.isCancelled()) {
        throw new InterruptedException();
      }
    }
  }
}
