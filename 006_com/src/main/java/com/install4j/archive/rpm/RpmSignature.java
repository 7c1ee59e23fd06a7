/*
 * Signature section holding a single size record, zero-padded so the next section starts on an
 * 8-byte boundary.
 */
package com.install4j.archive.rpm;

import com.install4j.archive.rpm.header.IntArrayRecord;

import java.io.IOException;
import java.io.OutputStream;

class RpmSignature extends IndexWriter {
  public static final int TAG_SIZE = 1000;
  public static final int TAG_PGP = 1001;
  public static final int TAG_MD5 = 1002;

  public RpmSignature(int size) {
    int[] value = new int[] {size};
    addRecord(new IntArrayRecord(TAG_SIZE, value));
  }

  public void write(OutputStream out) throws IOException {
    super.write(out);
    // e.g. a getSize() of 100 gives (8 - 4) % 8 = 4 zeros; an exact multiple gives none.
    int padBytes = (8 - getSize() % 8) % 8;
    for (int i = 0; i < padBytes; i++) {
      out.write(0);
    }
  }
}
