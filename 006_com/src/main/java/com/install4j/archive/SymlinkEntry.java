/*
 * Archive entry for a symbolic link, holding its link target, with mode always 511 (octal 0777).
 */
package com.install4j.archive;

public class SymlinkEntry extends ArchiveEntry {
  private static final int FULL_PERMISSIONS_MODE = 511;
  private String linkTarget;

  public SymlinkEntry(String path, String linkTarget) {
    super(path, FULL_PERMISSIONS_MODE);
    this.linkTarget = linkTarget;
  }

  public String getLinkTarget() {
    return linkTarget;
  }

}
