/*
 * Pairs a variable scope with a name, both fixed at construction. toString returns the name, so
 * lists display it directly. getIcon maps each handled scope to an icon shared by the cell
 * renderers.
 */
package com.install4j.gui.views.variables;

import com.install4j.Dialogs;
import com.install4j.config.VariableScope;

import javax.swing.Icon;

public class VariableReference {
    private static final Icon runtimeIcon = Dialogs.loadIcon("variable_runtime_16.png");
    private static final Icon launcherRuntimeIcon = Dialogs.loadIcon("variable_launcher_runtime_16.png");
    private static final Icon systemIcon = Dialogs.loadIcon("variable_system_16.png");
    private static final Icon i18nIcon = Dialogs.loadIcon("variable_i18n_16.png");

    private VariableScope type;
    private String name;

    protected VariableReference(VariableScope type, String name) {
        this.type = type;
        this.name = name;
    }

    public VariableScope getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Scopes other than the four listed throw AssertionError, and a null type throws
     * NullPointerException from the switch.
     */
    public static Icon getIcon(VariableScope type) {
        switch (type) {
            case INSTALLER_RUNTIME:
                return runtimeIcon;
            case LAUNCHER_RUNTIME:
                return launcherRuntimeIcon;
            case COMPILER:
                return systemIcon;
            case I18N:
                return i18nIcon;
            default:
                throw new AssertionError(type);
        }
    }
}
