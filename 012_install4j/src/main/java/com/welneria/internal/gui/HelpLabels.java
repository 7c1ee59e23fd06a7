package com.welneria.internal.gui;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A label with its help text below it in a smaller font.
 */
public class HelpLabels {
    /**
     * Adds the label and the HTML help text below it as one component to the panel.
     */
    public static void addWithHelp(JComponent label, JPanel panel, String helpText) {
        JPanel helpPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        helpPanel.setOpaque(false);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        helpPanel.add(label);
        JLabel helpLabel = new JLabel("<html>" + helpText.replaceAll("\\s+", " ").trim() + "</html>");
        helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getSize2D() - 1f));
        helpPanel.add(helpLabel, "growx, w 100:400:");
        panel.add(helpPanel, "growx");
    }
}
