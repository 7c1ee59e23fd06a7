/*
 * Describes a symbolic link by its path and target string, always with mode 0777 since the
 * constructor sets no other.
 */
package com.install4j.archive;

public class SymlinkEntry extends ArchiveEntry {
  private static final int DEFAULT_MODE = 0777;

  private String linkTarget;

  public SymlinkEntry(String path, String linkTarget) {
    super(path, DEFAULT_MODE);
    this.linkTarget = linkTarget;
  }

  public String getLinkTarget() {
    return linkTarget;
  }
}
