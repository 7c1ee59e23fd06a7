package com.ui.widgets;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that edits part of the settings. Subclasses commit or cancel pending edits and reset
 * their components to the stored values.
 */
public abstract class SettingsPanel extends JPanel {

    private final SettingsContext owner;

    protected SettingsPanel(SettingsContext owner) {
        this.owner = owner;
    }

    public SettingsContext getSettingsContext() {
        return owner;
    }

    /** Commits a pending edit; false when the edit is invalid and stays open. */
    public boolean stopEditing() {
        return true;
    }

    public void cancelEditing() {
    }

    /** Shows the stored values again. */
    protected void reset() {
    }

    /** Called after the look and feel changed. */
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(this);
    }

    /** The window that contains this panel; null while it is not shown in one. */
    public Window getOwnerWindow() {
        return SwingUtilities.getWindowAncestor(this);
    }

    public Window getWindow() {
        return getOwnerWindow();
    }
}
