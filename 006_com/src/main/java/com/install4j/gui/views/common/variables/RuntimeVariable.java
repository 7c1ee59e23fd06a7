/*
 * A chooser entry for a name from VariableReplacer.INTERNAL_VARIABLES, drawn with one shared icon
 * loaded at class initialisation.
 */
package com.install4j.gui.views.common.variables;

import com.install4j.Install4JGUIHelper;

import javax.swing.Icon;

public class RuntimeVariable extends AbstractVariable {
    public static final Icon ICON = Install4JGUIHelper.loadIcon("variable_runtime_16.png");

    public RuntimeVariable(String name) {
        super(name);
    }

    public Icon getIcon() {
        return ICON;
    }
}
