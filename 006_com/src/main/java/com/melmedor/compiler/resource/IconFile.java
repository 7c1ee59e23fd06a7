/*
 * Reads an icon file completely at construction: a reserved short, a type short that must be 1,
 * the image count, then one IconEntry per image, each of which also loads its image bytes. The
 * finally block closes the file whether reading succeeds or throws, so only the parsed entries and
 * their data stay in memory.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.RAFileInputStream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IconFile {
  private File file;
  
  private IconEntry[] icons;

  public IconFile(File file) throws IOException {
    this.file = file;
    readIcons();
  }

  /**
   * Returns the icons in this icon file.
   *
   * @return an array of IconEntry objects.
   */
  public IconEntry[] getIcons() {
    return this.icons;
  }

  /**
   * Returns the number of icons.
   */
  public int getIconCount() {
    return this.icons.length;
  }

  private void readIcons() throws IOException {
    RandomAccessFile raf = new RandomAccessFile(this.file, "r");
    try {
      IntelInputStream is = new IntelInputStream(new RAFileInputStream(raf));
      is.readShort(); // reserved
      if (is.readShort() != 1) {
        throw new IOException("icon file does not contain icon data");
      }
      short numImages = is.readShort();
      this.icons = new IconEntry[numImages];
      for (int i = 0; i < numImages; i++) {
        this.icons[i] = new IconEntry();
        this.icons[i].readEntry(is, raf);
      }
      is.close();
    } finally {
      raf.close();
    }
  }
}
