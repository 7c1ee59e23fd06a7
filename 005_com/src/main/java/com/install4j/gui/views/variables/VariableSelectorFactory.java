package com.install4j.gui.views.variables;

import java.awt.Window;

/**
 * Creates the variable selection dialog for a given owner window.
 */
public interface VariableSelectorFactory {
    /**
     * Called on every button press. The owner may be null.
     */
    VariableSelectionDialog createSelector(Window owner);
}
