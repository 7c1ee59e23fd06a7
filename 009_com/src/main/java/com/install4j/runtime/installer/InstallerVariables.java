package com.install4j.runtime.installer;

import com.install4j.api.context.Context;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Replaces the variables in the texts that screens and form components show: ${i18n:key} from the
 * message bundle, ${installer:name} from the installer variables and, at design time, the compiler
 * variables through the design time processor.
 */
public class InstallerVariables {
    private static final String I18N_PREFIX = "${i18n:";
    private static final String INSTALLER_PREFIX = "${installer:";

    private static ResourceBundle overriddenResourceBundle;
    private static boolean replaceI18nVariables;
    private static DesignTimeVariableProcessor designTimeVariableProcessor;

    public interface DesignTimeVariableProcessor {
        String replaceDesignTimeVariables(String text);
    }

    public static void setOverriddenResourceBundle(ResourceBundle resourceBundle) {
        overriddenResourceBundle = resourceBundle;
    }

    public static void setReplaceI18nVariables(boolean replace) {
        replaceI18nVariables = replace;
    }

    public static void setDesignTimeVariableProcessor(DesignTimeVariableProcessor processor) {
        designTimeVariableProcessor = processor;
    }

    /**
     * The arguments of a message key written as "key(a, b)": the comma-separated list "a, b"
     * gives the trimmed strings "a" and "b" for the message format.
     */
    public static Object[] getArguments(String argumentList) {
        String[] parts = argumentList.split(",");
        Object[] arguments = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            arguments[i] = parts[i].trim();
        }
        return arguments;
    }

    /**
     * The text with its variables replaced; a variable that has no value stays as it is.
     */
    public static String replaceVariables(String text, Context context) {
        if (text == null) {
            return null;
        }
        if (designTimeVariableProcessor != null) {
            text = designTimeVariableProcessor.replaceDesignTimeVariables(text);
        }
        if (replaceI18nVariables && overriddenResourceBundle != null) {
            text = replace(text, I18N_PREFIX, null);
        }
        if (context != null) {
            text = replace(text, INSTALLER_PREFIX, context);
        }
        return text;
    }

    private static String replace(String text, String prefix, Context context) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int index;
        while ((index = text.indexOf(prefix, start)) >= 0) {
            int end = text.indexOf('}', index);
            if (end < 0) {
                break;
            }
            String name = text.substring(index + prefix.length(), end);
            String value = context == null ? getMessage(name) : toString(context.getVariable(name));
            result.append(text.substring(start, index)).append(value == null ? text.substring(index, end + 1) : value);
            start = end + 1;
        }
        return result.append(text.substring(start)).toString();
    }

    private static String getMessage(String key) {
        try {
            return overriddenResourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    private static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
