package com.install4j.archive;

import java.io.File;

public class FileEntry extends ArchiveEntry {
  private File file;

  public FileEntry(String path, File file) {
    // This form sets mode 0, with no permission bits.
    super(path, 0);
    this.file = file;
  }

  public FileEntry(String path, int mode, File file) {
    super(path, mode);
    this.file = file;
  }

  public File getFile() {
    return file;
  }
}
