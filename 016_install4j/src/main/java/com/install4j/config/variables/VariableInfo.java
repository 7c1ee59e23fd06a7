package com.install4j.config.variables;

/**
 * A variable with a name and a description, as listed in the variable selection dialogs.
 */
public interface VariableInfo {

    String getName();

    String getDescription();
}
