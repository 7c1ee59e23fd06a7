package com.welneria.framework.license;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Tells the user that the licence key has expired and asks what to do: purchase, request a new
 * evaluation key, enter a key or exit. None of the choices lets the program go on without a valid
 * key.
 */
public class ExpirationDialog {

    private ExpirationDialog() {
    }

    /**
     * Shows the question; closing the window means EXIT. Without a display, the choice may be
     * given in the system property of the given name (the constant name, e.g. ENTER_KEY);
     * otherwise it is EXIT.
     */
    public static ExpirationAction show(List<Image> icons, String choiceProperty) {
        if (GraphicsEnvironment.isHeadless()) {
            String choice = choiceProperty == null ? null : System.getProperty(choiceProperty);
            if (choice != null) {
                try {
                    return ExpirationAction.valueOf(choice.trim().toUpperCase());
                } catch (IllegalArgumentException e) {
                    // unknown choice: exit
                }
            }
            return ExpirationAction.EXIT;
        }
        ExpirationAction[] options = ExpirationAction.values();
        JOptionPane pane = new JOptionPane("Your license key has expired.\n\nPlease purchase a license, request a new evaluation key\nor enter a new license key.",
                JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, ExpirationAction.PURCHASE);
        JDialog dialog = pane.createDialog(null, "License Expired");
        if (icons != null && !icons.isEmpty()) {
            dialog.setIconImages(icons);
        }
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        return value instanceof ExpirationAction ? (ExpirationAction) value : ExpirationAction.EXIT;
    }
}
