/*
 * Entry stream with block checksums off that always uses deflate framing. It writes a marker
 * directly into the file at the start of each entry. With the RandomAccessFile constructor,
 * positions are measured from the file pointer at construction time. With the File constructor and
 * withLengthPrefix, a header marker and a 4-byte placeholder are written first, and close reopens
 * the file to store its final length after the marker.
 */
package com.install4j.archive2;

import com.welneria.framework.io.IntelOutputStream;
import com.welneria.framework.io.RAFileOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LengthPrefixedFileOutputStream extends EntryOutputStream {

  private static final byte[] trailerMarker = {(byte)'z', (byte)'l', (byte)'b', 0x1a};
	private static final byte[] headerMarker = {(byte)'i', (byte)'d', (byte)'s', (byte)'k', (byte)'a', (byte)'3', (byte)'2', 0x1a};

  private File file;
  private boolean withLengthPrefix = false;

  private long startPosition = 0;


  // no prefix
  public LengthPrefixedFileOutputStream(RandomAccessFile file) throws IOException {
    super(file, false, true);
    // getPosition subtracts this, so entry offsets are relative to where writing began.
    startPosition = file.getFilePointer();
  }

  public LengthPrefixedFileOutputStream(File file, boolean withLengthPrefix) throws IOException {
    super(file, false, true);
    this.file = file;
    this.withLengthPrefix = withLengthPrefix;
    if (withLengthPrefix) {
			raf.write(headerMarker);
      raf.writeInt(0);
    }
  }

  public long getPosition() throws IOException {
    return raf.getFilePointer()-startPosition;
  }

  public void startEntry(boolean compress) throws IOException {
    super.startEntry(compress);
    // Written through raf after super.startEntry, so startOffset points at the marker. Because it
    // bypasses the block writer, it is not included in the entry's compressed size.
    raf.write(trailerMarker);
  }

  public void close() throws IOException {
    super.close();
    if (withLengthPrefix) {
      // The full file length, header included, is narrowed to int. It overwrites the zero
      // placeholder written by the constructor.
      int totalLength = (int)file.length();
			RandomAccessFile prefixRaf = new RandomAccessFile(file, "rw");
      prefixRaf.seek(headerMarker.length);
      IntelOutputStream prefixOut = new IntelOutputStream(new RAFileOutputStream(prefixRaf));
      prefixOut.writeInt(totalLength);
      prefixOut.close();
    }
  }
}
