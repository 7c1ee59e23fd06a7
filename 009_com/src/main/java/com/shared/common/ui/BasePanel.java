package com.shared.common.ui;

/**
 * A page of a settings dialog: it shows the current values when the dialog opens and stores
 * them when the user confirms.
 */
public abstract class BasePanel extends com.ui.swing.widgets.BasePanel {
    private final BaseDialog dialog;

    protected BasePanel(BaseDialog dialog) {
        this.dialog = dialog;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    /**
     * Shows the current values.
     */
    protected abstract void loadValues();

    /**
     * Stores the values; false keeps the dialog open because a value is not accepted.
     */
    public abstract boolean saveValues();
}
