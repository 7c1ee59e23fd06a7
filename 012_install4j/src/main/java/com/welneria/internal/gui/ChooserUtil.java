package com.welneria.internal.gui;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A field with a "..." button that opens a chooser.
 */
public class ChooserUtil {
    public static JButton createChooserButton() {
        JButton button = new JButton("...");
        button.setToolTipText("Choose");
        return button;
    }

    public static JPanel createChooserComponent(JComponent field, JButton chooserButton) {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow][]"));
        panel.setOpaque(false);
        panel.add(field, "growx");
        panel.add(chooserButton);
        return panel;
    }
}
