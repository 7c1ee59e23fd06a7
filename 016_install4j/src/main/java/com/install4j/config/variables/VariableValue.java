package com.install4j.config.variables;

/**
 * A compiler variable and its value.
 */
public class VariableValue {
}
