package com.install4j.config.variables;

/**
 * The context a variable selection dialog lists variables for.
 */
public enum VariableContext {
    INSTALLER_RUNTIME,
    /** Compiler variables, resolved when the media files are built. */
    COMPILER
}
