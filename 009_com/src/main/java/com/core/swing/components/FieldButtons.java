package com.core.swing.components;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Buttons that sit at the right of a text field, such as a browse or a variable button.
 */
public class FieldButtons {

    private FieldButtons() {
    }

    /**
     * A panel with the field, which takes the width, and the button on its right.
     */
    public static JPanel createFieldPanel(JComponent field, JButton button) {
        JPanel panel = new JPanel(new BorderLayout(2, 0));
        panel.setOpaque(false);
        panel.add(field, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        return panel;
    }

    /**
     * Makes the button as small as its icon allows.
     */
    public static void configureButton(JButton button) {
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
    }
}
