/*
 * Holds an archive path and a Unix-style mode; equality, hashing and ordering use only the path,
 * so two entries with the same path but different modes are equal.
 */
package com.install4j.archive;

public class ArchiveEntry implements Cloneable, Comparable {

  private String path;
  private int mode;

  public ArchiveEntry(String path, int mode) {
    this.path = path;
    this.mode = mode;
  }

  public ArchiveEntry(ArchiveEntry ae) {
    this.path = ae.path;
    this.mode = ae.mode;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getFileName() {
    // Returns the part after the last slash: "a/b/c.txt" gives "c.txt", a path without a slash is
    // returned whole, and "dir/" gives an empty string.
    int ix = path.lastIndexOf('/');
    if (ix == -1) {
      return path;
    } else {
      return path.substring(ix + 1);
    }
  }

  public int getMode() {
    return mode;
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      System.err.println(e.getMessage());
      return null;
    }
  }

  public int compareTo(Object o) {
    return getPath().compareTo(((ArchiveEntry)o).getPath());
  }

  @Override
  public boolean equals(Object o) {
    return getPath().equals(((ArchiveEntry)o).getPath());
  }

  @Override
  public int hashCode() {
    return getPath().hashCode();
  }

  @Override
  public String toString() {
    // The mode is printed in octal, so a mode of 493 shows as "lib [0755]".
    return path + " [0" + Integer.toOctalString(mode) + "]";
  }

  public void removeTrailingSlashes() {
    // Strips every trailing slash, so "dir//" becomes "dir".
    while (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
  }
}
