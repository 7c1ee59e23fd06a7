/*
 * Transferable for tree drags that offers a single node flavor but carries no node:
 * getTransferData returns a fixed string, so the drop side reads the dragged node from the panel
 * instead.
 */
package com.install4j.gui.views.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class EntryTransferable implements Transferable {
    public static final DataFlavor NODE_FLAVOR = new DataFlavor(EntryNode.class, "DefinitionTreeNode");
    private static final DataFlavor[] FLAVORS = new DataFlavor[]{NODE_FLAVOR};

    /**
     * Only flavors whose representation class is exactly EntryNode are served; any other throws.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        Class representationClass = flavor.getRepresentationClass();
        if (representationClass != EntryNode.class) {
            throw new UnsupportedFlavorException(flavor);
        }
        return "system";
    }

    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        Class representationClass = flavor.getRepresentationClass();
        return representationClass == EntryNode.class;
    }
}
