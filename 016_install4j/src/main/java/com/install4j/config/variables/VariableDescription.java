package com.install4j.config.variables;

/**
 * A built-in compiler variable and its description.
 */
public class VariableDescription {
}
