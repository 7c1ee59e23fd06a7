/*
 * Describes one JRE archive by splitting its base file name on hyphens into operating system,
 * architecture and version, and builds a display label from those parts. Instances are equal by
 * file name alone. Sorting orders them by platform and then by version, both descending, because
 * the other object's value is the receiver of compareTo. Only the three-argument constructor sets
 * the size and server subdirectory.
 */
package com.install4j.gui.jre;

import java.util.StringTokenizer;

public class BundledJRE implements Comparable {
  private String fileName;
  private String os;
  private String arch;
  private String platform;
  private String version;
  /**
   * initVerbose either overwrites this value or throws, so a constructed object never shows it.
   */
  private String verbose = "unknown";
  private int size;
  private String serverSubDir;

  public BundledJRE(String fileName, String serverSubDir, int size) throws IllegalArgumentException {
    this(fileName);
    this.serverSubDir = serverSubDir;
    this.size = size;
  }

  public BundledJRE(String fileName) throws IllegalArgumentException {
    this.fileName = fileName;
    initVerbose();
  }

  public String getFileName() {
    return fileName;
  }

  public int getSize() {
    return size;
  }

  public String getOs() {
    return os;
  }

  public String getArch() {
    return arch;
  }

  public String getVersion() {
    return version;
  }

  public String getVerbose() {
    return verbose;
  }

  public String toString() {
    return verbose;
  }

  public String getServerSubDir() {
    return serverSubDir;
  }

  public int compareTo(Object o) {
    if (o instanceof BundledJRE) {
      BundledJRE jre = (BundledJRE) o;
      int compareTo = jre.platform.compareTo(platform);
      if (compareTo == 0) {
        // Versions compare as plain strings, so "1.9" sorts ahead of "1.10".
        compareTo = jre.version.compareTo(version);
      }
      return compareTo;
    } else {
      return 0;
    }
  }

  public boolean equals(Object o) {
    return o instanceof BundledJRE && ((BundledJRE) o).fileName.equals(fileName);
  }

  public int hashCode() {
    return fileName.hashCode();
  }

  private void initVerbose() {
    StringTokenizer tokenizer = new StringTokenizer(fileName, "-");
    if (tokenizer.hasMoreElements()) {
      os = tokenizer.nextToken();
    } else {
      throw new IllegalArgumentException();
    }

    if (tokenizer.hasMoreElements()) {
      arch = tokenizer.nextToken();
    } else {
      throw new IllegalArgumentException();
    }

    if (tokenizer.hasMoreElements()) {
      platform = os + " " + arch;
    } else {
      throw new IllegalArgumentException();
    }

    // Extra tokens are ignored, so "linux-x86-1.4.2-b1" yields the version "1.4.2".
    version = tokenizer.nextToken();

    StringBuffer buffer = new StringBuffer();
    char[] chars = os.toCharArray();
    // StringTokenizer never returns empty tokens, so os has a first character here;
    // "windows-x86-1.4.2" gives "Windows (x86) 1.4.2".
    chars[0] = Character.toUpperCase(chars[0]);
    buffer.append(chars);
    buffer.append(" (");
    buffer.append(arch);
    buffer.append(") ");
    buffer.append(version);
    verbose = buffer.toString();
  }

}
