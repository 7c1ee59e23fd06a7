package com.install4j;

import java.awt.Component;

/**
 * The program's icons and message dialogs (see IconLoader).
 */
public class GuiUtil extends IconLoader {

    /**
     * Show a message of the given JOptionPane message type.
     */
    public static void showMessage(Component parent, String message, int messageType) {
        showMessage(parent, message, null, messageType);
    }
}
