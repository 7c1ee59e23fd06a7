package com.install4j.config.variables;

/**
 * The kind of a variable.
 */
public enum VariableType {
    LAUNCHER_RUNTIME
}
