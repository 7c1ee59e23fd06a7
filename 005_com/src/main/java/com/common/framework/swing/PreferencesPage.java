package com.common.framework.swing;

import javax.swing.JPanel;

/**
 * A page of the preferences dialog: it shows the current settings when the dialog opens and
 * applies them when OK is pressed.
 */
public abstract class PreferencesPage extends JPanel {
    private final AbstractPreferencesDialog dialog;

    protected PreferencesPage(AbstractPreferencesDialog dialog) {
        this.dialog = dialog;
    }

    public AbstractPreferencesDialog getDialog() {
        return dialog;
    }

    protected void loadSettings() {
    }

    /**
     * Takes over the values; false keeps the dialog open.
     */
    public boolean applySettings() {
        return true;
    }
}
