package com.install4j.gui.views.items;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * The index of a list item that is dragged within its list.
 */
public class ItemTransferable implements Transferable {
    public static final DataFlavor ITEM_FLAVOR = new DataFlavor(Integer.class, "application/x-install4j-item-index");

    private final int index;

    public ItemTransferable(int index) {
        this.index = index;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {ITEM_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return ITEM_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return Integer.valueOf(index);
    }
}
