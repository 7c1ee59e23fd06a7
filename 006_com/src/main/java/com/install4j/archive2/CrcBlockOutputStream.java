/*
 * Splits a byte stream into fixed-size blocks and writes each block to the wrapped stream through
 * an IntelOutputStream. When checksummed is set, a CRC32 of the block's bytes is written before
 * the block. The write methods fill the buffer and emit it once it is full. flushBuffer must be
 * called at the end so that a partial last block is written. bytesWritten counts payload bytes
 * only, not the CRC words.
 */
package com.install4j.archive2;

import com.welneria.framework.io.IntelOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

public class CrcBlockOutputStream extends OutputStream {

  private IntelOutputStream out;
  private int blockSize;
  private byte[] buffer;
  private int bufferPos;
  private int bytesWritten = 0;
  private CRC32 crc = new CRC32();
  private boolean checksummed;

  public CrcBlockOutputStream(OutputStream out, boolean checksummed, int blockSize) {
    this.out = new IntelOutputStream(out);
    this.checksummed = checksummed;
    this.blockSize = blockSize;

    this.buffer = new byte[blockSize];
  }

  private void flushIfFull() {
    try {
      if (bufferPos==blockSize) {
        writeBlock(blockSize);
        // bufferPos equals blockSize here, so this sets it back to 0 for the next block.
        bufferPos -= blockSize;
      }
    } catch (IOException ioe) {
      // The write overrides here declare no IOException, so a failure escapes unchecked instead.
      throw new RuntimeException(ioe);
    }
  }

  private void writeBlock(int len) throws IOException {
    if (len>0) {
      crc.update(buffer, 0, len);
      if (checksummed) {
        out.writeUnsignedInt(crc.getValue());
      }
      // Resetting makes each CRC cover only its own block rather than everything written so far.
      crc.reset();
      out.write(buffer, 0, len);
      bytesWritten += len;
    }
  }

  public synchronized void write(int b) {
    buffer[bufferPos++] = (byte)b;
    flushIfFull();
  }

  public void write(byte[] b, int off, int len) {
    int writtenLen = 0;
    while (writtenLen<len) {
      // Copies only what still fits in the buffer. For example, with blockSize 4096, bufferPos
      // 4000 and len 200, the first pass copies 96 bytes and emits the block, and the second pass
      // copies the remaining 104.
      int chunkLen = Math.min(len-writtenLen, blockSize-bufferPos);
      System.arraycopy(b, off+writtenLen, buffer, bufferPos, chunkLen);
      bufferPos += chunkLen;
      writtenLen += chunkLen;
      flushIfFull();
    }
  }

  public void flushBuffer() throws IOException {
    // Emits the partial block with its own CRC. When the buffer is empty, writeBlock writes
    // nothing, not even a checksum.
    writeBlock(bufferPos);
    bufferPos = 0;
  }

  public int getBytesWritten() {
    return bytesWritten;
  }
}
