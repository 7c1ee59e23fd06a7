package com.install4j.config.settings;

import com.install4j.config.variables.CompilerVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * The compiler variables defined on the "Compiler Variables" step.
 */
public class CompilerVariableSettings {
    private final List<CompilerVariable> variables = new ArrayList<>();

    public List<CompilerVariable> getVariables() {
        return variables;
    }
}
