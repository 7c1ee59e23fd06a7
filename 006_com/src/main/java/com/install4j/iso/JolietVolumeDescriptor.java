/*
 * Describes a type 2 volume descriptor that repeats the primary layout but writes the volume name
 * as 16-bit characters and fills the escape-sequence field.
 */
package com.install4j.iso;

/**
 * 16 bit unicode characters
 */
public class JolietVolumeDescriptor extends PrimaryVolumeDescriptor {

  public JolietVolumeDescriptor(String volumeName, int blockCount, int volumeSize, int pathTableLocation, int secondPathTableLocation, DirectoryRecord rootDirectory) {
    super(2, volumeName, blockCount, volumeSize, pathTableLocation, secondPathTableLocation, rootDirectory);
  }

  protected boolean isJoliet() {
    return true;
  }

  protected byte[] escapeSequence() {
    // The 32-byte field holds three fixed bytes followed by zeros, where the primary writes all
    // zeros.
    byte[] result = new byte[32];
    result[0] = 0x25;
    result[1] = 0x2f;
    result[2] = 0x45;
    return result;
  }
}
