package com.common.config;

import com.common.ProgressLogger;

/**
 * Replaces compiler variables in text. The build hands over its logger, which hears of the
 * replacements made while it runs.
 */
public abstract class AbstractVariableReplacer {
    private ProgressLogger logger;

    /**
     * Replaces the variables in the text.
     */
    public abstract String substitute(String text, boolean isOuterText) throws VariableException;

    /**
     * Replaces the variables and doubles the backslashes of their values.
     */
    public abstract String substituteEscaped(String text, boolean isOuterText) throws VariableException;

    /**
     * The value of one variable; matchedString is the text it was found in, for messages.
     */
    public abstract String resolveVariable(String matchedString, String variableName) throws VariableException;

    public ProgressLogger getLogger() {
        return logger;
    }

    public void setLogger(ProgressLogger logger) {
        this.logger = logger;
    }
}
