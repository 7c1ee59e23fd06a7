/*
 * Describes a file or directory from an archive together with the local File holding its data,
 * plus an optional timestamp and size; the two shorter constructors leave both at 0.
 */
package com.install4j.archive;

import java.io.File;

public class FileEntry extends ArchiveEntry {

  private File file;
  private long lastModified;
  private long size;

  public FileEntry(String path, File file) {
    super(path, 0);
    this.file = file;
  }

  public FileEntry(String path, int mode, File file) {
    super(path, mode);
    this.file = file;
  }

  public FileEntry(String path, int mode, File file, long lastModified, long size) {
    super(path, mode);
    this.file = file;
    this.lastModified = lastModified;
    this.size = size;
  }

  public File getFile() {
    return file;
  }

  public long getLastModified() {
    return lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public long getRawSize() {
    return size;
  }

  public void setRawSize(long size) {
    this.size = size;
  }

  /**
   * For a directory a size of 0 stays 0 instead of using the directory's length; getRawSize
   * returns the stored value without this fallback.
   */
  public long getSize() {
    // falls back to the file length when no size has been set
    return size == 0 && !file.isDirectory() ? file.length() : size;
  }
}
