/*
 * One entry in the variable selection list: a category and a name. It supplies the reference text
 * that is inserted into fields and the icon shown for each category.
 */
package com.install4j.gui.views.variables;

import com.install4j.Install4jGui;
import com.install4j.project.variable.VariableCategory;

import javax.swing.Icon;

public class VariableChoice {
    private static final Icon runtimeIcon = Install4jGui.loadIcon("variable_runtime_16.png");
    private static final Icon launcherRuntimeIcon = Install4jGui.loadIcon("variable_launcher_runtime_16.png");
    private static final Icon systemIcon = Install4jGui.loadIcon("variable_system_16.png");
    private static final Icon i18nIcon = Install4jGui.loadIcon("variable_i18n_16.png");

    private VariableCategory scope;
    private String name;

    protected VariableChoice(VariableCategory scope, String name) {
        this.scope = scope;
        this.name = name;
    }

    public VariableCategory getScope() {
        return scope;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // The list shows the plain name; the category appears only as the icon.
        return name;
    }

    public static Icon iconFor(VariableCategory scope) {
        switch (scope) {
            case INSTALLER_RUNTIME:
                return runtimeIcon;
            case LAUNCHER_RUNTIME:
                return launcherRuntimeIcon;
            case COMPILER:
                return systemIcon;
            case I18N:
                return i18nIcon;
            default:
                // Any category other than these four fails with an AssertionError.
                throw new AssertionError(scope);
        }
    }

    public String toReference() {
        // Builds ${key:name} from the category key and the name. With key "k" and name "x" the
        // result is "${k:x}".
        return "${" + scope.getKey() + ":" + name + "}";
    }

}
