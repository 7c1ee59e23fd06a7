package com.install4j.gui.views.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "..." button beside a file field that lets the user choose the file, and the panel that
 * holds both.
 */
public class BrowseComponents {

    private BrowseComponents() {
    }

    /**
     * A button that asks the chooser for a file and puts its path into the field; a cancelled
     * choice leaves the field as it is.
     */
    public static JButton createBrowseButton(final BundleFileChooser chooser, final JTextField textField) {
        JButton button = new JButton("...");
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File file = chooser.browse(e);
                if (file != null) {
                    textField.setText(file.getPath());
                    textField.requestFocusInWindow();
                }
            }
        });
        return button;
    }

    /**
     * The editor with the button at its right; the button is as high as the field.
     */
    public static JPanel createBrowsePanel(JComponent editor, JButton button, JTextField textField) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(editor, BorderLayout.CENTER);
        Dimension size = button.getPreferredSize();
        button.setPreferredSize(new Dimension(size.width, textField.getPreferredSize().height));
        panel.add(button, BorderLayout.EAST);
        return panel;
    }
}
