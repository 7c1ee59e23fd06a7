package com.install4j.gui.views.general.variables;

import com.install4j.config.variables.VariableType;

/**
 * A variable in the selection dialog: its type and name.
 */
public class VariableChoice {
    private final VariableType type;
    private final String name;

    public VariableChoice(VariableType type, String name) {
        this.type = type;
        this.name = name;
    }

    public VariableType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * The text put into a field, e.g. ${compiler:name}.
     */
    public String getInsertText() {
        return "${" + type.getPrefix() + ":" + name + "}";
    }

    public String toString() {
        return name;
    }
}
