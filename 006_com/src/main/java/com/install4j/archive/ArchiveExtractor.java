/*
 * Unpacks a gzip-compressed tar archive and hands each entry, in archive order, to an
 * ArchiveEntryHandler. Symbolic links become SymlinkEntry objects; directories and regular files
 * become FileEntry objects, and each regular file's bytes are first copied into a numbered
 * temporary file in the destination directory. While bytes are copied, a private listener reports
 * progress as the share of the compressed archive read so far and stops the work when the
 * CancelCheck says so. extractArchive does not call the handler's finish method.
 */
package com.install4j.archive;

import com.welneria.framework.io.CountingInputStream;
import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class ArchiveExtractor {
  /**
   * Temporary files are named from this prefix and a running counter: i4jtar_0, i4jtar_1, and so
   * on.
   */
  private static final String TEMP_FILE_PREFIX = "i4jtar_";

  public static void extractArchive(ArchiveEntryHandler entryHandler, File archiveFile, String pathName, File destinationDir, char pathCharacterToUse,
                                    PercentScaler scaler, MessageSink sink, ArchiveEntryHandler.CancelCheck cancelCheck) throws IOException, InterruptedException {
    // The counting stream sits directly on the file, beneath the buffer and the gzip layer, so its
    // count is in compressed bytes and can be compared with archiveFile.length().
    CountingInputStream countingInputStream = new CountingInputStream(new FileInputStream(archiveFile));
    TarInputStream tarIn = new TarInputStream(new GZIPInputStream(new BufferedInputStream(countingInputStream)));

    ExtractProgressListener progressListener = new ExtractProgressListener(scaler, sink, cancelCheck, archiveFile.length(), countingInputStream);

    // Only regular files advance this counter; directories and links take no temporary name.
    int tempFileCounter = 0;
    try {
    for (TarEntry entry = tarIn.getNextEntry(); entry != null; entry = tarIn.getNextEntry()) {
      ArchiveEntry archiveEntry;
      // The prefix is joined as is, so it needs its own trailing separator: "jre/" plus "bin/java"
      // gives "jre/bin/java", while "jre" would give "jrebin/java".
      String entryPathName = pathName + entry.getName();
      entryPathName = replaceSeparators(entryPathName, pathCharacterToUse);
      sink.terminalMessage("adding " + TextDisplayUtil.fileOutput(entryPathName), true);
      if (entry.isSymbolicLink()) {
        archiveEntry = new SymlinkEntry(entryPathName, entry.getLinkName());
      } else {
        File file;
        if (entry.isDirectory()) {
          // A directory entry gets the destination directory itself as its file; no temporary file
          // is made and no bytes are copied.
          file = destinationDir;
        } else {
          // file contents are extracted to numbered temporary files
          file = new File(destinationDir, TEMP_FILE_PREFIX + tempFileCounter++);
          OutputStream tempOs = new FileOutputStream(file);
          try {
            // Copies only the current tar entry's data into the temporary file, passing the
            // listener so progress and cancellation are checked during the copy.
            FileUtil.pumpStream(tarIn, tempOs, progressListener);
          } finally {
            // Closed in finally so the temporary file's handle is released even when cancellation
            // throws in the middle of the copy.
            tempOs.close();
          }
        }
        // The mask 511 (octal 0777) keeps only the nine Unix permission bits of the tar mode.
        archiveEntry = new FileEntry(entryPathName, entry.getMode() & 511, file);
      }
      entryHandler.handleEntry(archiveEntry);
    }
    } finally {
      // Closed in finally so the archive is closed also when a handler or the cancel check throws.
      tarIn.close();
    }
  }

  private static String replaceSeparators(String name, char pathCharacterToUse) {
    // Both slash kinds are mapped: with '\\' as the target, "a/b\\c" becomes "a\\b\\c".
    return name.replace('/', pathCharacterToUse).replace('\\', pathCharacterToUse);
  }

  private ArchiveExtractor() {
  }

  /**
   * Progress comes from the counting stream, not from the byte count it is handed, so it tracks
   * the whole archive rather than the current entry.
   */
  private static class ExtractProgressListener implements FileUtil.CopyProgressListener {
    private PercentScaler scaler;
    private MessageSink sink;
    private ArchiveEntryHandler.CancelCheck cancelCheck;
    private long totalSize;
    private CountingInputStream counter;

    public ExtractProgressListener(PercentScaler scaler, MessageSink sink, ArchiveEntryHandler.CancelCheck cancelCheck, long totalSize, CountingInputStream counter) {
      this.scaler = scaler;
      this.sink = sink;
      this.cancelCheck = cancelCheck;
      this.totalSize = totalSize;
      this.counter = counter;
    }

    public void progressPerformed(long bytes) throws InterruptedException {
      // With 250 of 1000 archive bytes read, 0.25 is passed to the scaler, which maps it into the
      // caller's percent range.
      sink.guiMessage(null, scaler.scalePercent((float)counter.getCount() / totalSize));

      // Throwing InterruptedException is how cancellation ends the copy and the extraction.
      if (cancelCheck != null && cancelCheck.isCanceled()) throw new InterruptedException();
    }
  }
}
