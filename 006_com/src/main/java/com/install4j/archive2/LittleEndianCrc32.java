/*
 * Feeds numbers into a CRC32 one byte at a time, least significant byte first. updateLong uses
 * only the low 32 bits of its argument.
 */
package com.install4j.archive2;

import java.util.zip.CRC32;

public class LittleEndianCrc32 extends CRC32 {
  public void updateLong(long v) {
    update((int)((v >>> 0) & 0xFF));
    update((int)((v >>> 8) & 0xFF));
    update((int)((v >>> 16) & 0xFF));
    update((int)((v >>> 24) & 0xFF));
  }

  public void updateInt(int v) {
    update(((v >>> 0) & 0xFF));
    update(((v >>> 8) & 0xFF));
    update(((v >>> 16) & 0xFF));
    update(((v >>> 24) & 0xFF));
  }

  public void updateShort(short v) {
    update(((v >>> 0) & 0xFF));
    update(((v >>> 8) & 0xFF));
  }
}
