package com.common.variables.i18n;

import com.install4j.Install4JApplication;
import com.install4j.config.LanguageManager;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A language the installer can be shown in, by its id ("en", "pt_BR"), with the messages of that
 * language.
 */
public class Language {
    private static final String MESSAGES_BUNDLE = "messages";

    private final String id;
    private Messages messages;

    public Language(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Locale getLocale() {
        int separator = id.indexOf('_');
        return separator < 0 ? new Locale(id) : new Locale(id.substring(0, separator), id.substring(separator + 1));
    }

    /**
     * The name of the language in English, e.g. "German" for "de".
     */
    public String getDisplayName() {
        return getLocale().getDisplayName(Locale.ENGLISH);
    }

    /**
     * The code of the language as macOS names its localization directories, e.g. "de", "pt_BR".
     */
    public String getLocaleCode() {
        return id;
    }

    public String getCode() {
        return id;
    }

    /**
     * The messages of the language from the installation's message files (English for a language
     * that has none), else the bundle "messages" on the class path; an empty bundle if there is no
     * message file for it.
     */
    public ResourceBundle getResourceBundle() {
        if (Install4JApplication.getInstance() != null) {
            return LanguageManager.getInstance().getResourceBundle(id);
        }
        try {
            return ResourceBundle.getBundle(MESSAGES_BUNDLE, getLocale());
        } catch (MissingResourceException e) {
            return new ListResourceBundle() {
                protected Object[][] getContents() {
                    return new Object[0][];
                }
            };
        }
    }

    public Messages getMessages() {
        if (messages == null) {
            messages = new Messages(getResourceBundle());
        }
        return messages;
    }

    public boolean equals(Object o) {
        return o instanceof Language && ((Language)o).id.equals(id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }

    /**
     * The messages of a language; an undefined key gives null.
     */
    public static class Messages {
        private final ResourceBundle bundle;

        public Messages(ResourceBundle bundle) {
            this.bundle = bundle;
        }

        public String getString(String key) {
            if (!bundle.containsKey(key)) {
                return null;
            }
            return bundle.getString(key);
        }
    }
}
