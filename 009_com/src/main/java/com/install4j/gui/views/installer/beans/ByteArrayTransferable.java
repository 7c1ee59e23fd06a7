/*
 * Clipboard or drag payload that offers one data flavour and hands back the byte array it was
 * given.
 */
package com.install4j.gui.views.installer.beans;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class ByteArrayTransferable implements Transferable {

  private DataFlavor flavor;
  private byte[] data;

  public ByteArrayTransferable(DataFlavor flavor, byte[] data) {
    this.flavor = flavor;
    this.data = data;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[] { flavor };
  }

  /**
   * Compares flavours with DataFlavor.equals, which matches on MIME type and representation class.
   */
  public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
    return flavor.equals(dataFlavor);
  }

  /**
   * Returns the array itself, not a copy, so later changes by the caller are visible to the
   * receiver.
   */
  public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
    if (!isDataFlavorSupported(dataFlavor)) {
      throw new UnsupportedFlavorException(dataFlavor);
    }
    return data;
  }
}
