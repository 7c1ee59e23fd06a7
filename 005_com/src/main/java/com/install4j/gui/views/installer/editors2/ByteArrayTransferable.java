/*
 * Carries one byte array as clipboard or drag data under a single data flavor.
 */
package com.install4j.gui.views.installer.editors2;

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
        return new DataFlavor[]{flavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return this.flavor.equals(flavor);
    }

    /**
     * Returns the stored array itself for the matching flavor; any other flavor raises
     * UnsupportedFlavorException.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return data;
    }
}
