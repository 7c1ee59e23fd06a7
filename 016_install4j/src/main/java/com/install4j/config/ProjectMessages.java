package com.install4j.config;

import com.common.variables.i18n.Language;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Localizes project texts: ${i18n:key} is replaced by the message of the key in a language; a key
 * that the language does not define stays as it is.
 */
public class ProjectMessages {
    private static final Pattern I18N_VARIABLE = Pattern.compile("\\$\\{i18n:([^}]+)}");

    private final ProjectConfig project;

    public ProjectMessages(ProjectConfig project) {
        this.project = project;
    }

    /**
     * The text localized in the project's principal language.
     */
    public String localize(String text) {
        return getLocalizedText(text, project.getApplicationConfig().getLanguageSettings().getPrincipalLanguage());
    }

    public String getLocalizedText(String text, Language language) {
        Matcher matcher = I18N_VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String message = language.getMessages().getString(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(message != null ? message : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
