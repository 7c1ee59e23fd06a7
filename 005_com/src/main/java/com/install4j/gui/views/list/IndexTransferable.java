/*
 * Carries a list index as drag-and-drop data. ListSection creates it when a drag starts on an item
 * cell and reads the Integer back on drop.
 */
package com.install4j.gui.views.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class IndexTransferable implements Transferable {

  public static final DataFlavor indexFlavor = new DataFlavor(Integer.class, "index");
  private static final DataFlavor[] flavors = { IndexTransferable.indexFlavor };

  private Integer index;

  public IndexTransferable(Integer index) {
    this.index = index;
  }

  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    // Any flavor whose representation class is Integer is accepted here, not only indexFlavor.
    if (flavor.getRepresentationClass() != Integer.class)
      throw new UnsupportedFlavorException(flavor);
    return index;
  }

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.getRepresentationClass() == Integer.class;
  }

}
