package com.install4j.gui.views.common.variables;

import com.install4j.gui.views.variables.VariableSelectorFactory;

/**
 * What a text or code editor offers variables from: it opens the variable selection dialog.
 */
public interface VariableContext extends VariableSelectorFactory {
}
