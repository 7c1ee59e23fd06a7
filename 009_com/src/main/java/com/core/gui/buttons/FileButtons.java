package com.core.gui.buttons;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.core.gui.util.FileChooserUtil;

/**
 * Browse buttons for path fields.
 */
public class FileButtons {

    private FileButtons() {
    }

    public static JButton createBrowseButton() {
        return FileChooserUtil.createBrowseButton();
    }

    /** The field with the button at its right. */
    public static JPanel withButton(JComponent field, JButton button) {
        JPanel panel = new JPanel(new BorderLayout(3, 0));
        panel.setOpaque(false);
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }
}
