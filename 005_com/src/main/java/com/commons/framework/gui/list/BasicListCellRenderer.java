package com.commons.framework.gui.list;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;

/**
 * A list cell renderer with a small margin around the text; subclasses set the text and icon.
 */
public class BasicListCellRenderer extends DefaultListCellRenderer {

    public BasicListCellRenderer() {
        setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
    }
}
