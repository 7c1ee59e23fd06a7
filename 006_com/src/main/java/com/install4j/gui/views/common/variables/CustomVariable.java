/*
 * A user-defined project variable in the chooser list; every instance returns one shared icon
 * loaded when the class initialises.
 */
package com.install4j.gui.views.common.variables;

import com.install4j.Install4JGUIHelper;

import javax.swing.Icon;

public class CustomVariable extends AbstractVariable {
    public static final Icon ICON = Install4JGUIHelper.loadIcon("variable_user_16.png");

    public CustomVariable(String name) {
        super(name);
    }

    public Icon getIcon() {
        return ICON;
    }
}
