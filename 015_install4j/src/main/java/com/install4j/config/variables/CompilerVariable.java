package com.install4j.config.variables;

/**
 * A compiler variable as defined on the "Compiler Variables" step.
 */
public class CompilerVariable {
    private final String name;
    private final String value;

    public CompilerVariable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
