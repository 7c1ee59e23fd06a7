/*
 * Provides a drag-and-drop Transferable for file tree nodes that offers exactly one data flavor,
 * NODE_FLAVOUR. That flavor's representation class is the FilesTreeNode class, which is loaded by
 * name on first use and cached in the static filesTreeNodeClass field. getTransferData and
 * isDataFlavorSupported both accept a flavor only when its representation class is that same
 * cached Class object. A matching request returns a fixed string.
 */
package com.install4j.gui.views.files;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TransferableNode implements Transferable {
    // Placeholder transferable for dragged file tree nodes; the transferred data itself carries no node.
    public final static DataFlavor NODE_FLAVOUR = new DataFlavor(
            TransferableNode.filesTreeNodeClass == null ? (TransferableNode.filesTreeNodeClass = loadClass("com.install4j.gui.views.common.filenodes.FilesTreeNode")) : TransferableNode.filesTreeNodeClass, "FilesTreeNode");

    /**
     * Only this array is returned by getTransferDataFlavors, so NODE_FLAVOUR is the only flavor
     * advertised.
     */
    private final static DataFlavor[] DATA_FLAVORS = new DataFlavor[]{NODE_FLAVOUR};

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // The classes are compared by reference, so a flavor with a same-named class from another
        // class loader is rejected.
        if (flavor.getRepresentationClass() !=
                (filesTreeNodeClass == null ? (filesTreeNodeClass = loadClass("com.install4j.gui.views.common.filenodes.FilesTreeNode")) : filesTreeNodeClass)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // On a match, the caller gets this constant string, not a FilesTreeNode instance.
        return "system";
    }

    public DataFlavor[] getTransferDataFlavors() {
        return DATA_FLAVORS;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.getRepresentationClass() == (filesTreeNodeClass == null ? (filesTreeNodeClass = loadClass("com.install4j.gui.views.common.filenodes.FilesTreeNode")) : filesTreeNodeClass);
    }

    /**
     * This field is null until the first lookup fills it; every later check reuses the cached
     * value.
     */
    static Class filesTreeNodeClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an unchecked error, with the lookup failure as its
            // cause, so callers declare no checked exception.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
