package com.install4j.config.variables;

/**
 * A built-in installer variable and its description.
 */
public class VariableDefinition {
}
