/*
 * Writes regular-file and symlink entries into a tar stream using Apache Commons Compress. The tar
 * stream gets nothing until finish walks getEntries(). For each entry it writes a header, then the
 * file bytes for regular files, and at the end it closes the stream. Names too long for the
 * classic header field use GNU long-name records.
 */
package com.install4j.archive.tar;

import com.welneria.framework.util.ProgressRange;
import com.install4j.build.BuildLogger;
import com.install4j.archive.ArchiveContext;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveWriter;
import com.install4j.archive.FileArchiveEntry;
import com.install4j.archive.SymlinkArchiveEntry;
import com.install4j.build.support.TextFormatter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;

public class TarArchiveWriter extends ArchiveWriter {
  private TarArchiveOutputStream tarStream;

  public TarArchiveWriter(OutputStream os, ProgressRange progress, ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger, boolean failLargeFiles) {
    this(os, progress, archiveSettings, logger, false, failLargeFiles);
  }

  public TarArchiveWriter(OutputStream os, ProgressRange progress, ArchiveContext.ArchiveSettings archiveSettings, BuildLogger logger, boolean sort, boolean failLargeFiles) {
    super(progress, archiveSettings, logger, sort);
    tarStream = new TarArchiveOutputStream(os, "UTF-8");
    tarStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
    // without the POSIX big number mode, oversized entries make the tar stream fail
    if (!failLargeFiles) {
      tarStream.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_POSIX);
    }
  }

  @Override
  public boolean addEntry(ArchiveEntry ae) throws IOException, InterruptedException {
    ae.trimTrailingSlashes();
    return super.addEntry(ae);
  }

  private void writeFileContent(FileArchiveEntry ae) throws IOException, InterruptedException {
    // A directory or an entry without a file gets a header only, and no data follows it.
    if (ae.getFile() == null || ae.getFile().isDirectory()) {
      return;
    }

    InputStream in = wrapStream(new BufferedInputStream(new FileInputStream(ae.getFile())));
    // The copy reads exactly the length captured here, which is the size the TarArchiveEntry(File)
    // constructor put in the header; a 40000-byte file is copied as 16384, 16384 and 7232 bytes.
    long remaining = ae.getFile().length();
    byte buffer[] = new byte[16384];

    try {
      while (remaining > 0) {
        int count = in.read(buffer, 0, (int)Math.min(remaining, buffer.length));
        tarStream.write(buffer, 0, count);
        remaining -= count;
        reportBytes(count);
      }
    } finally {
      in.close();
    }
    fileWritten(ae);
  }

  private void writeEntry(ArchiveEntry ae) throws IOException, InterruptedException {
    if (ae instanceof FileArchiveEntry) {
      FileArchiveEntry fae = (FileArchiveEntry) ae;
      log("Writing " + TextFormatter.format(ae.toString()), true);
      // The File constructor takes size, type and modification time from the file itself, and the
      // name it derives is then replaced by the archive name.
      TarArchiveEntry tae = new TarArchiveEntry(fae.getFile());
      tae.setName(fae.getName());
      setEntryAttributes(fae, tae);
      tarStream.putArchiveEntry(tae);
      writeFileContent(fae);
      // Commons Compress checks here that the bytes written equal the size in the header.
      tarStream.closeArchiveEntry();
    } else if (ae instanceof SymlinkArchiveEntry) {
      SymlinkArchiveEntry slae = (SymlinkArchiveEntry) ae;
      log("Writing symlink " + TextFormatter.format(ae.toString()), true);
      // A symlink is only a header: the type flag and link target carry everything, so no data is
      // written between put and close.
      TarArchiveEntry tae = new TarArchiveEntry(slae.getName(), TarConstants.LF_SYMLINK);
      tae.setLinkName(slae.getTarget());
      setEntryAttributes(slae, tae);
      tarStream.putArchiveEntry(tae);
      tarStream.closeArchiveEntry();

    } else {
      throw new UnsupportedOperationException("only regular and symlink entries allowed.");
    }
  }

  private void setEntryAttributes(ArchiveEntry ae, TarArchiveEntry tae) {
    tae.setUserName("");
    tae.setMode(ae.getMode());
    // A zero archive timestamp keeps the time already in the entry, which is the file's own time
    // for regular entries and the constructor's time for symlinks.
    if (getArchiveTimestamp() != 0) {
      tae.setModTime(getArchiveTimestamp());
    }
  }

  @Override
  public void finish() throws IOException, InterruptedException {
    for (ArchiveEntry ae : getEntries()) {
      writeEntry(ae);
    }
    // Closing writes the end-of-archive records and also closes the stream passed to the
    // constructor.
    tarStream.close();
  }
}
