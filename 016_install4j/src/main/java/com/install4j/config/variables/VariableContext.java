package com.install4j.config.variables;

/**
 * The context of variables.
 */
public class VariableContext {
}
