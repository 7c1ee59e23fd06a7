package com.install4j.archive;

import java.io.File;

public class FileEntry extends ArchiveEntry {
  private File file;
  private long lastModified;
  private long size;

  public FileEntry(String path, File file) {
    // This form sets mode 0, with no permission bits.
    super(path, 0);
    this.file = file;
  }

  public FileEntry(String path, int mode, File file) {
    super(path, mode);
    this.file = file;
  }

  /**
   * An entry for a part of a file: lastModified doubles as the offset of the part, size as its
   * length (see the ISO image writer's span files).
   */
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

  public void setRawSize(long size) {
    this.size = size;
  }

  public long getSize() {
    // falls back to the file length when no size has been set
    return size == 0 && !file.isDirectory() ? file.length() : size;
  }
}
