package com.core.gui.form;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.core.gui.buttons.FileButtons;

/**
 * Rows of form fields.
 */
public class FieldFactory {

    private FieldFactory() {
    }

    public static JButton createBrowseButton() {
        return FileButtons.createBrowseButton();
    }

    /** The field with the browse button at its right. */
    public static JPanel createFieldRow(JComponent field, JButton button) {
        return FileButtons.withButton(field, button);
    }
}
