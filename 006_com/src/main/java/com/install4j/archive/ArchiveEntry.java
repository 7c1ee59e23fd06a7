package com.install4j.archive;

/**
 * Entry identified by path alone: ordering, equality and hash ignore the mode.
 */
public class ArchiveEntry implements Cloneable, Comparable {
  private String path;
  private int mode;

  public ArchiveEntry(String path, int mode) {
    this.path = path;
    this.mode = mode;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getBaseName() {
    int idx = path.lastIndexOf('/');
    if (idx == -1) return path;
    else return path.substring(idx + 1);
  }

  public int getMode() {
    return mode;
  }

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

  public boolean equals(Object o) {
    return getPath().equals(((ArchiveEntry)o).getPath());
  }

  public int hashCode() {
    return getPath().hashCode();
  }

  public String toString() {
    // The mode prints in octal with a leading 0, e.g. 493 shows as "[0755]".
    return path + " [0" + Integer.toOctalString(mode) + "]";
  }

  /**
   * Fails for an entry that can't be written to an archive: one without a path or with an
   * absolute path.
   */
  public void validate() throws java.io.IOException {
    if (path == null || path.length() == 0 || path.startsWith("/")) {
      throw new java.io.IOException("invalid archive path: \"" + path + "\"");
    }
  }

  /**
   * Removes every trailing slash: "a/b//" becomes "a/b", and "/" becomes empty.
   */
  public void trimTrailingSlashes() {
    while (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
  }

  /**
   * Readies the entry before it is added to an archive: the path loses its trailing slashes, so
   * "a/b/" and "a/b" are the same entry.
   */
  public void prepare() {
    trimTrailingSlashes();
  }
}
