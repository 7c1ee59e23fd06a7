/*
 * Single-method contract for opening a variable selection dialog owned by a given window.
 */
package com.install4j.gui.views.variables;

import java.awt.Window;

public interface VariableChooser {
    VariableSelectionDialog chooseVariable(Window window);
}
