package com.welneria.internal.gui;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Places form components with their help text as tooltip.
 */
public class FormUtil {
    public static void addWithHelpText(JComponent component, Object constraints, JPanel panel, String helpText) {
        if (helpText != null) {
            component.setToolTipText("<html>" + helpText.replaceAll("\\s+", " ").trim() + "</html>");
        }
        panel.add(component, constraints);
    }
}
