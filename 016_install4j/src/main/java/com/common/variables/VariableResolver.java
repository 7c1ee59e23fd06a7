package com.common.variables;

import com.common.ProgressMonitor;
import com.common.variables.i18n.Language;

/**
 * Replaces the variables of project strings. Subclasses know the variables; this class gives the
 * combined forms the callers use and the monitor replacements are logged to.
 */
public abstract class VariableResolver {
    private ProgressMonitor progressMonitor;

    public abstract String resolveVariables(String s) throws VariableException;

    public abstract String resolveVariablesWithSetting(String s) throws VariableException;

    public abstract String resolveI18nVariables(String s, Language language) throws VariableException;

    public abstract String resolveVariablesEscaped(String s) throws VariableException;

    public abstract boolean hasVariable(String name);

    public abstract String lookupVariable(String textSnippet, String name) throws VariableException;

    /**
     * Compiler variables only.
     */
    public String replaceVariables(String s) throws VariableException {
        return s == null ? null : resolveVariables(s);
    }

    /**
     * Compiler variables first, then i18n keys in the principal language.
     */
    public String resolve(String s) throws VariableException {
        return s == null ? null : resolveVariablesWithSetting(resolveVariables(s));
    }

    /**
     * The value a variable is given from outside the project (e.g. on the command line), or null
     * when it is given none. The snippet only names the source in error messages.
     */
    public String getOverride(String textSnippet, String name) throws VariableException {
        return null;
    }

    public ProgressMonitor getProgressMonitor() {
        return progressMonitor;
    }

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }
}
