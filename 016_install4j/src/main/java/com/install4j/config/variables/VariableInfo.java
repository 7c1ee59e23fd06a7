package com.install4j.config.variables;

/**
 * A variable with a name and a description.
 */
public interface VariableInfo {
}
