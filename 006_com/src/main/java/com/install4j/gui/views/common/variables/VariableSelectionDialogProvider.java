package com.install4j.gui.views.common.variables;

import java.awt.Window;

/**
 * Supplies a selection dialog for the chooser button's ancestor window, which may be null.
 */
public interface VariableSelectionDialogProvider {
    VariableSelectionDialog getSelectionDialog(Window parent);
}
