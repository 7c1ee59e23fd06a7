/*
 * Builds the group icon data placed in the executable: a 6-byte header of three shorts (0, 1 and
 * the image count), then for each image the 12-byte IconEntry header and a 2-byte icon id counting
 * up from firstIconId. The size is fixed in the constructor, e.g. 3 images give 6 + 3 * 14 = 48
 * bytes; reading is not supported.
 */
package com.melmedor.compiler.resource;

import com.welneria.framework.io.IntelInputStream;
import com.welneria.framework.io.IntelOutputStream;

import java.io.IOException;

public class GroupIconResource extends ResourceStruct {
  private IconFile iconFile;
  
  private int firstIconId;
  
  private static final int GROUP_HEADER_SIZE = 3 * 2;
  
  private static final int ENTRY_SIZE = IconEntry.entrySize() + 2;
  
  public GroupIconResource(IconFile iconFile, int firstIconId) {
    super();
    this.iconFile = iconFile;
    this.firstIconId = firstIconId;
    setSize(GROUP_HEADER_SIZE + ENTRY_SIZE * iconFile.getIconCount());
  }

  protected void readBody(IntelInputStream stream) throws IOException {
    throw new UnsupportedOperationException();
  }

  
  protected void writeBody(IntelOutputStream os) throws IOException {
    os.writeShort((short) 0);
    os.writeShort((short) 1);
    os.writeShort((short) iconFile.getIconCount());
    IconEntry[] entries = iconFile.getIcons();
    for (int i = 0; i < iconFile.getIconCount(); i++) {
      IconEntry entry = entries[i];
      entry.writeHeader(os);
      os.writeShort((short) (this.firstIconId + i));
    }
  }
}
