/*
 * Writes a cpio archive with the "070702" header magic. Entries are only queued until finish(),
 * which then streams each one as a fixed hex header, its NUL-terminated path and its data, with
 * the header-plus-name part and the data part each padded to 4 bytes. Regular files, directories
 * and symlinks are told apart by entry type and File.isDirectory(), and each gets the matching
 * type bits in the mode field. Because the header's check field is the byte sum of the data, each
 * file is read twice: once for the sum and once for the copy. After the entries comes a
 * "TRAILER!!!" entry, and then the whole stream is padded to a multiple of 512 bytes.
 */
package com.install4j.archive.cpio;

import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.install4j.archive.ArchiveEntry;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.ArchiveProgressHandler;
import com.install4j.archive.FileEntry;
import com.install4j.archive.SymlinkEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
cpio archive format (see cpio(5)):

  field name      field size
  c_magic         6 octets    ("070702")
  c_ino           8 octets
  c_mode          8 octets
  c_uid           8 octets
  c_gid           8 octets
  c_nlink         8 octets
  c_mtime        8 octets
  c_filesize      8 octets
  c_dev_maj       8 octets
  c_dev_min       8 octets
  c_rdev_maj      8 octets
  c_rdev_min      8 octets
  c_namesize      8 octets   name with trailing '\0'
  c_check         8 octets
  c_name          c_namesize octets+ (4-octet pad)
  c_data          c_filesize octets+ (4-octet pad)

 */

public class CpioArchive extends ArchiveProgressHandler {
  private static final String MAGIC = "070702";
  private static final String TRAILER_NAME = "TRAILER!!!";

  /**
   * These type bits are OR'd onto the entry's permission bits; e.g. 0664 on a regular file gives
   * 0x81b4, written as "000081b4".
   */
  private static final int MODE_REG = 0x8000;
  private static final int MODE_DIR = 0x4000;
  private static final int MODE_LNK = 0xa000;

  private static final int BLOCK_SIZE = 512;
  private static final int ALIGNMENT = 4;

  /**
   * Every byte written passes through here, and size() feeds the padding arithmetic; it wraps the
   * caller's stream, which finish() flushes but never closes.
   */
  private DataOutputStream out;

  private List entries = new LinkedList();

  public CpioArchive(OutputStream out, PercentScaler percentScaler, ArchiveEntryHandler.CancelCheck cancelCheck, MessageSink messageSink) {
    super(percentScaler, cancelCheck, messageSink);
    this.out = new DataOutputStream(new BufferedOutputStream(out));
  }

  /**
   * Only queues the entry, so nothing reaches the stream until finish(), and entries are written
   * in the order they were handed in.
   */
  public void handleEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    super.handleEntry(entry);
    entries.add(entry);
  }

  private void writeEntry(ArchiveEntry entry) throws IOException, InterruptedException {
    writeHeader(entry);
    writeData(entry);
  }

  public void finish() throws IOException, InterruptedException {
    for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
      ArchiveEntry entry = (ArchiveEntry) iterator.next();
      writeEntry(entry);
    }
    // A FileEntry with no File gets the regular-file mode with permissions 0, and size, mtime and
    // check all 0, with no data bytes.
    writeEntry(new FileEntry(TRAILER_NAME, 0, null));
    // Pads the stream as a whole rather than per entry; e.g. after 1000 bytes, (512 - 1000 % 512)
    // % 512 = 24 zeros follow.
    padTo(out.size(), BLOCK_SIZE);
    out.flush();
  }

  private void writeHeader(ArchiveEntry entry) throws IOException {
    // Padding is measured from the entry start: 110 header bytes plus the name; e.g. path "./a"
    // has namesize 4, giving 114 bytes in total, so 2 zero bytes follow.
    int start = out.size();
    out.writeBytes(MAGIC);
    // c_ino is always written as 0.
    out.writeBytes(toHex(0));

    long check = 0;
    long filesize = 0;
    long lastModified = 0;
    int mode = MODE_REG;

    if (entry instanceof FileEntry) {
      FileEntry fileEntry = (FileEntry) entry;
      File file = fileEntry.getFile();
      if (file != null) {
        check = fileChecksum(fileEntry);
        filesize = file.isDirectory() ? 0 : file.length();
        lastModified = file.lastModified();

        if (file.isDirectory())
          mode = MODE_DIR;
      }
    } else {
      // Any entry that is not a FileEntry is cast here, so an entry of any other type than
      // SymlinkEntry fails with ClassCastException; a symlink's data is its target text and its
      // mtime is the time of writing.
      SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
      check = checksum(symlinkEntry.getLinkTarget());
      filesize = symlinkEntry.getLinkTarget().length();
      lastModified = new Date().getTime();
      mode = MODE_LNK;
    }

    out.writeBytes(toHex(mode | entry.getMode()));
    out.writeBytes(toHex(0));
    out.writeBytes(toHex(0));
    // After mode the fields run uid 0, gid 0, nlink 1, mtime in seconds, filesize, then four zero
    // device numbers.
    out.writeBytes(toHex(1));
    out.writeBytes(toHex(lastModified / 1000));
    out.writeBytes(toHex(filesize));
    out.writeBytes(toHex(0));
    out.writeBytes(toHex(0));
    out.writeBytes(toHex(0));
    out.writeBytes(toHex(0));

    out.writeBytes(toHex(entry.getPath().length() + 1));
    out.writeBytes(toHex(check));
    out.writeBytes(entry.getPath());
    out.writeByte(0);

    padTo(out.size() - start, ALIGNMENT);
  }

  private void writeData(ArchiveEntry entry) throws IOException, InterruptedException {
    int start = out.size();
    // writeBytes emits one byte per char of the symlink target, so the byte count equals the
    // String length that writeHeader stored in c_filesize.
    if (entry instanceof SymlinkEntry) {
      SymlinkEntry symlinkEntry = (SymlinkEntry) entry;
      out.writeBytes(symlinkEntry.getLinkTarget());
    } else if (entry instanceof FileEntry) {
      FileEntry fileEntry = (FileEntry) entry;
      // Directories and file-less entries have no data, and since the header already ended aligned
      // they need no padding.
      if (fileEntry.getFile() == null || fileEntry.getFile().isDirectory())
        return;
      InputStream in = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
      try {
        long remaining = fileEntry.getFile().length();
        byte[] buf = new byte[16384];
        // Copies at most 16384 bytes per read and reports each chunk through addProgress; the loop
        // length comes from File.length() at this point.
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
    padTo(out.size() - start, ALIGNMENT);
  }

  private void padTo(int n, int size) throws IOException {
    // Counts the bytes needed to reach the next multiple of size; the outer % makes an already
    // aligned n give 0 rather than size.
    int bytesToWrite = (size - n % size) % size;
    for (int i = 0; i < bytesToWrite; i++) {
      out.write(0);
    }
  }

  private static String toHex(long l) {
    // Long.toString gives lowercase hex, which is zero-padded to the 8-character field; e.g. 255
    // becomes "000000ff".
    String s = Long.toString(l, 16);
    return leftPad(s, '0', 8);
  }

  private static String leftPad(String s, char c, int length) {
    StringBuffer buf = new StringBuffer(length);
    for (int i = 0; i < length - s.length(); i++) {
      buf.append(c);
    }
    // A string longer than length keeps only its first length characters.
    buf.append(s.substring(0, Math.min(length, s.length())));
    return buf.toString();
  }

  public static long checksum(String s) {
    long result = 0;
    byte[] b = s.getBytes();

    for (int i = 0; i < b.length; i++) {
      // Sums the unsigned byte values modulo 2^32; e.g. "ab" gives 97 + 98 = 195. getBytes uses
      // the platform default charset.
      result = (result + (long) (b[i] & 0xff)) % (1L << 32);
    }

    return result;
  }

  public static long fileChecksum(FileEntry fileEntry) throws IOException {
    if (fileEntry.getFile() == null || fileEntry.getFile().isDirectory())
      return 0L;

    long result = 0;
    InputStream in = new BufferedInputStream(new FileInputStream(fileEntry.getFile()));
    try {
      long length = fileEntry.getFile().length();
      // Reads exactly File.length() single bytes through the buffer and adds each to the sum
      // modulo 2^32; directories and file-less entries sum to 0.
      for (long i = 0; i < length; i++) {
        int b = in.read();
        result = (result + (long) b) % (1L << 32);
      }
    } finally {
      in.close();
    }

    return result;
  }

  public static void main(String[] args) throws IOException, InterruptedException {
    // Test entry point: the first argument is the archive path, and each later one is added as a
    // file with mode 0664 under the path as given; the null scaler, cancel check and sink are
    // passed straight through.
    OutputStream out = new BufferedOutputStream(new FileOutputStream(args[0]));
    CpioArchive archive = new CpioArchive(out, null, null, null);
    for (int i = 1; i < args.length; i++) {
      archive.handleEntry(new FileEntry(args[i], 0664, new File(args[i])));
    }
    archive.finish();
    out.close();
  }
}
