package com.welneria.framework.gui;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

/**
 * Helpers for combo boxes.
 */
public class ComboBoxUtil {

    private ComboBoxUtil() {
    }

    /**
     * Sets the renderer of the list and of the closed combo box.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void setRenderer(JComboBox comboBox, ListCellRenderer renderer) {
        comboBox.setRenderer(renderer);
    }

    /**
     * Same for a list combo box, whose popup list takes the renderer.
     */
    public static void setRenderer(com.jidesoft.combobox.ListExComboBox comboBox, ListCellRenderer renderer) {
        comboBox.setRenderer(renderer);
    }
}
