/*
 * Builds a VariableSelectionDialog owned by the given window.
 */
package com.install4j.gui.views.general.variables;

import java.awt.Window;

public interface VariableSelectorFactory {
    public VariableSelectionDialog create(Window w);
}
