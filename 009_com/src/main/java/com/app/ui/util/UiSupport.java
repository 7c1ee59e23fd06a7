package com.app.ui.util;

import javax.swing.UIManager;

/**
 * Platform conventions for the layout of dialogs.
 */
public class UiSupport {

    private UiSupport() {
    }

    /**
     * True where the look and feel leaves no room below an option pane's buttons (all but the
     * Mac's own look and feel).
     */
    public static boolean useDialogPadding() {
        String id = UIManager.getLookAndFeel() == null ? "" : UIManager.getLookAndFeel().getID();
        return !"Aqua".equals(id);
    }
}
