package com.common.text;

import com.common.config.AbstractVariableReplacer;
import com.common.config.VariableException;

/**
 * Turns the text of a project, as it is saved, into the text the installer gets: compiler
 * variables are replaced, and in scripts the backslashes of their values are doubled so that
 * they stay valid string literals.
 */
public class TextEscaper {
    private final AbstractVariableReplacer replacer;

    public TextEscaper(AbstractVariableReplacer replacer) {
        this.replacer = replacer;
    }

    public String unescapeText(String text, boolean isOuterText) throws VariableException {
        return replacer.substitute(text, isOuterText);
    }

    public String unescapeScript(String script, boolean isOuterText) throws VariableException {
        return replacer.substituteEscaped(script, isOuterText);
    }
}
