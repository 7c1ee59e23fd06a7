/*
 * Streams each input file into a shared random-access output as one entry and returns, for each
 * file, a VersionInfo with that entry's CRC, sizes, offset and a converted modification time. The
 * owner supplies cancellation checks, status messages and progress. pumpStream reports copied
 * bytes back through progressPerformed, which forwards them to the owner.
 */
package com.install4j.exewriter;

import com.welneria.framework.io.FileUtil;
import com.install4j.archive.ArchiveProgressHandler;
import com.install4j.installer.data.ExecutableEntry;
import com.install4j.installer.data.VersionInfo;
import com.install4j.archive2.EntryOutputStream;
import com.install4j.archive2.LengthPrefixedFileOutputStream;
import com.install4j.compiler.components.TextDisplayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

class FileCompressor implements FormatConstants, FileUtil.CopyProgressListener {
  private static final long FILETIME_EPOCH_DIFF_MS = 11644473600000L; // milliseconds between Jan 1, 1601 and Jan 1, 1970

  private ArchiveProgressHandler owner;

  public FileCompressor(ArchiveProgressHandler owner) {
    this.owner = owner;
  }

  /**
   * Copies all files to out and returns a list with VersionInfo structures for each file.
   */
  public List compressFiles(RandomAccessFile out, List files, List fileRecords) throws IOException, InterruptedException {
    // files and fileRecords are read by the same index, so fileRecords needs at least as many
    // elements as files. The returned list lines up with both.
    List result = new ArrayList(files.size());
    EntryOutputStream fos = new LengthPrefixedFileOutputStream(out);

    for (int i = 0; i < files.size(); i++) {
      File file = (File)files.get(i);
      ExecutableEntry fileRecord = (ExecutableEntry)fileRecords.get(i);
      owner.checkCancelled();
      owner.terminalMessage("compressing " + TextDisplayUtil.fileOutput(fileRecord.getExecutableName()), true);

      FileInputStream fis = new FileInputStream(file);
      EntryOutputStream.EntryResult result1;
      try {
        fos.startEntry(true);
        FileUtil.pumpStream(fis, fos, this);
        result1 = fos.finishEntry();
      } finally {
        fis.close();
      }

      VersionInfo versionInfo = new VersionInfo();
      versionInfo.setTimestamp(result1.getCrc());
      // Each int cast keeps only the low 32 bits, so sizes and offsets read back correctly only
      // below 2^31.
      versionInfo.setBuildFlags((int)result1.getCompressedSize());
      versionInfo.setMaximumBuild((int)result1.getUncompressedSize());
      versionInfo.setMinimumBuild((int)result1.getOffset());
      // The result is in 100-nanosecond units. For lastModified 0, which File also returns for a
      // missing file, it gives 11644473600000 * 10000 = 116444736000000000.
      versionInfo.setChecksum((file.lastModified() + FILETIME_EPOCH_DIFF_MS) * 10000L);
      versionInfo.setFlag(1);

      result.add(versionInfo);
    }
    fos.flush();
    return result;
  }

  public void progressPerformed(long delta) throws InterruptedException {
    owner.addProgress(delta);
  }
}
