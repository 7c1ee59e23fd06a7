package com.install4j.config.variables;

/**
 * A compiler variable of the project or of a media file, or an override of one, with its
 * unresolved value.
 */
public class VariableValue extends CompilerVariable {

    public VariableValue(String name, String value) {
        super(name, value);
    }
}
