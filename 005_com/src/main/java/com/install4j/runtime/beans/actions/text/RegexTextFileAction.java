package com.install4j.runtime.beans.actions.text;

import com.install4j.runtime.beans.SystemLoaded;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The "Modify a text file with regular expressions" action; its properties are the ones its bean info describes.
 */
public class RegexTextFileAction extends AbstractModifyTextFileAction implements SystemLoaded {
    private String regex;
    private String replacement;
    private boolean replaceAll;
    private boolean quoteVariables;

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public void setReplaceAll(boolean replaceAll) {
        this.replaceAll = replaceAll;
    }

    public boolean isQuoteVariables() {
        return quoteVariables;
    }

    public void setQuoteVariables(boolean quoteVariables) {
        this.quoteVariables = quoteVariables;
    }

    /**
     * Replaces the first or every match of the regular expression in the file's content; with quoteVariables, the replacement is taken literally.
     */
    protected String replace(String content) {
        if (regex == null || regex.length() == 0) {
            return content;
        }
        String value = escape(replacement == null ? "" : replacement);
        if (quoteVariables) {
            value = Matcher.quoteReplacement(value);
        }
        Matcher matcher = Pattern.compile(regex).matcher(content);
        return replaceAll ? matcher.replaceAll(value) : matcher.replaceFirst(value);
    }
}
