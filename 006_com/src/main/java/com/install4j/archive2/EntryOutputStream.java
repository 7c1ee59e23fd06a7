/*
 * Writes archive entries into a RandomAccessFile. Between startEntry and finishEntry, writes go
 * through a byte counter, an optional Deflater and a CrcBlockOutputStream before reaching the
 * file. Outside an entry they go straight to the file. finishEntry flushes the chain and returns
 * the entry's offset, sizes and checksum as an EntryResult. close finishes a still-open entry
 * before closing the streams.
 */
package com.install4j.archive2;

import com.welneria.framework.io.CountingOutputStream;
import com.welneria.framework.io.RAFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class EntryOutputStream extends OutputStream {

  /**
   * True only between startEntry and finishEntry, so that close knows to finish the entry first.
   */
  private boolean open = false;
  protected RAFileOutputStream fileOut;
  private CrcBlockOutputStream blockWriter;
  private CountingOutputStream counter;
  private DeflaterOutputStream deflaterStream;
  private Deflater deflater;
  protected RandomAccessFile raf;
  /**
   * Current head of the write chain: fileOut outside an entry, the counting stream inside one.
   */
  private OutputStream out;
  private boolean checksummed;
  private static final int BUFFER_SIZE = 4096;
  private boolean compress;

  private long startOffset;

  /**
   * Describes one finished entry. offset is the file position where its data starts, and crc is 0
   * unless the entry was deflated.
   */
  public static class EntryResult {
    private long crc, compressedSize, uncompressedSize, offset;
    private boolean deflated;

    public EntryResult(long crc, long compressedSize, long uncompressedSize, long offset, boolean deflated) {
      this.crc = crc;
      this.compressedSize = compressedSize;
      this.uncompressedSize = uncompressedSize;
      this.offset = offset;
      this.deflated = deflated;
    }

    public long getOffset() {
      return offset;
    }

    public boolean isDeflated() {
      return deflated;
    }

    public long getCrc() {
      return crc;
    }

    public long getCompressedSize() {
      return compressedSize;
    }

    public long getUncompressedSize() {
      return uncompressedSize;
    }
  }

  public EntryOutputStream(RandomAccessFile raf, boolean checksummed, boolean compress) throws FileNotFoundException {
    this.raf = raf;
    this.checksummed = checksummed;
    this.compress = compress;
    fileOut = new RAFileOutputStream(raf);
    out = fileOut;
  }

  public EntryOutputStream(File file, boolean checksumed, boolean compress) throws FileNotFoundException {
    this(new RandomAccessFile(file, "rw"), checksumed, compress);
  }

  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    out.write(b, off, len);
  }

  public void write(int b) throws IOException {
    this.out.write(b);
  }

  public void flush() throws IOException {
    this.out.flush();
  }

  public void close() throws IOException {
    if (open) {
      finishEntry();
    }
    this.out.close();
    fileOut.close();
  }

  public void seekTo(long pos) throws IOException {
    raf.seek(pos);
  }

  public long getPosition() throws IOException {
    return raf.getFilePointer();
  }

  public void startCompressedEntry() throws IOException {
    startEntry(true);
  }

  /**
   * Precondition for finishEntry, which uses the blockWriter and counter created here. Each entry
   * gets a fresh block writer, so byte counts and block CRCs start again at zero.
   */
  public void startEntry(boolean compressed) throws IOException {
    startOffset = getPosition();
    open = true;
    blockWriter = new CrcBlockOutputStream(fileOut, checksummed, BUFFER_SIZE);
    // Skips deflate framing only when both the argument and the constructor flag are false. With
    // only the constructor flag set, data still passes through a Deflater, but at NO_COMPRESSION.
    if (!compressed && !compress) {
      deflater = null;
      deflaterStream = null;
      counter = new CountingOutputStream(blockWriter);
    } else {
      deflater = new Deflater(compressed ? Deflater.DEFAULT_COMPRESSION : Deflater.NO_COMPRESSION);
      deflaterStream = new DeflaterOutputStream(blockWriter, deflater);
      counter = new CountingOutputStream(deflaterStream);
    }
    // The counter sits in front of the deflater, so it counts uncompressed bytes.
    out = counter;
  }

  public EntryResult finishEntry() throws IOException {
    open = false;
    long crc = 0;
    if (deflaterStream!=null) {
      // finish must come before flushBuffer so that the deflater's trailing output reaches the
      // last block.
      deflaterStream.finish();
      // This is the Adler-32 of the uncompressed input, as tracked by the Deflater.
      crc = deflater.getAdler();
      deflater.end();
    }
    blockWriter.flushBuffer();
    // Later writes bypass the entry chain until the next startEntry.
    out = fileOut;
    // The compressed size is the bytes the block writer sent to the file, excluding CRC words. For
    // a stored entry it equals the uncompressed count.
    return new EntryResult(crc, blockWriter.getBytesWritten(), counter.getCount(), startOffset, deflaterStream!=null);
  }
}
