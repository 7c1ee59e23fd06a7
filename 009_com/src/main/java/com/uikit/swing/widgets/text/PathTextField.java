package com.uikit.swing.widgets.text;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.JTextField;

/**
 * Text field for a file or directory path; a file dropped on it enters its path. The text given
 * to the constructor sizes the field's height (a single space keeps it empty).
 */
public class PathTextField extends JTextField {

    public PathTextField() {
        this("");
    }

    public PathTextField(String text) {
        super(text.trim());
        new DropTarget(this, DnDConstants.ACTION_COPY, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent event) {
                try {
                    if (event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && isEditable() && isEnabled()) {
                        event.acceptDrop(DnDConstants.ACTION_COPY);
                        List files = (List) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                        if (!files.isEmpty()) {
                            setText(((File) files.get(0)).getPath());
                        }
                        event.dropComplete(true);
                    } else {
                        event.rejectDrop();
                    }
                } catch (Exception e) {
                    event.dropComplete(false);
                }
            }
        }, true);
    }
}
