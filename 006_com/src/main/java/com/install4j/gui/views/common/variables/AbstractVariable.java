/*
 * Base for the entries listed in the variable chooser: holds a name, shown through toString, and
 * leaves the icon to subclasses.
 */
package com.install4j.gui.views.common.variables;

import javax.swing.Icon;

public abstract class AbstractVariable {
    private String name;

    protected AbstractVariable(String name) {
        this.name = name;
    }

    public abstract Icon getIcon();

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
