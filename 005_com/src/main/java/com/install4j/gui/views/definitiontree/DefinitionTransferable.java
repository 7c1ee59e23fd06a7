/*
 * Marks a drag from the definition tree with a single custom flavor whose representation class is
 * DefinitionTreeNode. The payload is a constant string, so the flavor alone identifies the
 * transfer.
 */
package com.install4j.gui.views.definitiontree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class DefinitionTransferable implements Transferable {

    public static final DataFlavor DEFINITION_FLAVOR = new DataFlavor(DefinitionTreeNode.class, "DefinitionTreeNode");

    private static final DataFlavor[] FLAVORS = new DataFlavor[]{DEFINITION_FLAVOR};

    public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException {
        // Flavors are matched only by representation class, so any flavor backed by
        // DefinitionTreeNode is accepted, whatever its MIME type or name.
        if (dataFlavor.getRepresentationClass() != DefinitionTreeNode.class) {
            throw new UnsupportedFlavorException(dataFlavor);
        }
        return "system";
    }

    public DataFlavor[] getTransferDataFlavors() {
        return FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor dataFlavor) {
        return dataFlavor.getRepresentationClass() == DefinitionTreeNode.class;
    }
}
