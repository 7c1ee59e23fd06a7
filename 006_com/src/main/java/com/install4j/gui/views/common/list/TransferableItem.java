/*
 * Drag payload holding a list row index as an Integer under a single flavor, ITEM_FLAVOUR, which
 * AbstractListSection matches by reference before accepting a drag or drop.
 */
package com.install4j.gui.views.common.list;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableItem implements Transferable {
    public static final DataFlavor ITEM_FLAVOUR = new DataFlavor(Integer.class, "index");

    private static final DataFlavor[] DATA_FLAVORS = {
        ITEM_FLAVOUR,
    };

    private Integer index;

    public TransferableItem(Integer index) {
        this.index = index;
    }

    /**
     * Any flavor whose representation class is Integer gets the index, not only ITEM_FLAVOUR.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.getRepresentationClass() != Integer.class) {
            throw new UnsupportedFlavorException(flavor);
        } else {
            return index;
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return DATA_FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.getRepresentationClass() == Integer.class;
    }
}
