package com.common.project;

import com.common.config.VariableException;
import com.common.util.InstallerException;

/**
 * Replaces variable references in the strings of a project.
 */
public abstract class VariableResolver {

    /**
     * The value with every variable reference replaced. An unknown variable throws when
     * throwIfUnknownVariable is set and stays as it is otherwise.
     */
    public abstract String resolveVariables(String value, boolean throwIfUnknownVariable) throws VariableException;

    /**
     * Like resolveVariables, for values that are written into escaped text.
     */
    public abstract String resolveVariablesEscaped(String value, boolean throwIfUnknownVariable) throws VariableException;

    /**
     * The value of one variable; value is the text it was found in, for the error message.
     */
    public abstract String resolveVariable(String value, String variableName) throws VariableException;

    /**
     * resolveVariables for a build step: a variable that can not be replaced stops the build.
     */
    public String resolve(String value, boolean throwIfUnknownVariable) throws InstallerException {
        try {
            return resolveVariables(value, throwIfUnknownVariable);
        } catch (VariableException e) {
            throw new InstallerException(e.getMessage(), e);
        }
    }

    public String resolveValue(String value, boolean throwIfUnknownVariable) throws InstallerException {
        return resolve(value, throwIfUnknownVariable);
    }
}
