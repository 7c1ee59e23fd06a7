package com.install4j.gui.views.common.variables;

import com.install4j.config.variables.VariableContext;

import java.awt.Window;

/**
 * Hands out the variable dialog of a window for a variable context; the main window caches one
 * per window and context.
 */
public interface VariableDialogProvider {

  VariableDescriptionDialog getVariableDialog(Window window, VariableContext context);
}
