package com.core.model;

import com.app.BaseApplication;
import com.util.common.ComponentRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages installers can be shown in: one for each message file of the installer runtime
 * in the messages directory of the installation (messages_CODE.utf8), in the order of their
 * codes.
 */
public class LanguageRegistry {
    private static final String MESSAGES_DIR_NAME = "messages";
    private static final String MESSAGE_FILE_PREFIX = "messages_";
    private static final String MESSAGE_FILE_SUFFIX = ".utf8";

    private static LanguageRegistry instance;

    private final File messagesDir;
    private final Language[] languages;

    public static synchronized LanguageRegistry getInstance() {
        if (instance == null) {
            BaseApplication application = ComponentRegistry.get(BaseApplication.class);
            File resourceDir = application == null ? null : application.getResourceDirectory();
            instance = new LanguageRegistry(resourceDir == null ? null : new File(resourceDir, MESSAGES_DIR_NAME));
        }
        return instance;
    }

    LanguageRegistry(File messagesDir) {
        this.messagesDir = messagesDir;
        List<Language> list = new ArrayList<Language>();
        String[] names = messagesDir == null ? null : messagesDir.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                if (name.startsWith(MESSAGE_FILE_PREFIX) && name.endsWith(MESSAGE_FILE_SUFFIX)) {
                    list.add(new Language(name.substring(MESSAGE_FILE_PREFIX.length(), name.length() - MESSAGE_FILE_SUFFIX.length())));
                }
            }
        }
        languages = list.toArray(new Language[list.size()]);
    }

    public Language[] getLanguages() {
        return languages.clone();
    }

    /**
     * The languages as the items of a combo box.
     */
    public Language[] getLanguageItems() {
        return getLanguages();
    }

    /**
     * The language with the code, or null.
     */
    public Language findLanguage(String code) {
        for (Language language : languages) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    /**
     * The message file of the installer runtime for the language, or null for an unknown one.
     */
    public File getMessageFile(String code) {
        return findLanguage(code) == null ? null : new File(messagesDir, MESSAGE_FILE_PREFIX + code + MESSAGE_FILE_SUFFIX);
    }

    /**
     * A language with its code (e.g. "de" or "pt_BR"), shown by its English name. Two languages
     * with the same code are equal.
     */
    public static class Language {
        private final String code;
        private final Locale locale;

        public Language(String code) {
            this.code = code;
            int separator = code.indexOf('_');
            locale = separator < 0 ? new Locale(code) : new Locale(code.substring(0, separator), code.substring(separator + 1));
        }

        public String getCode() {
            return code;
        }

        public String getLanguageId() {
            return code;
        }

        public Locale getLocale() {
            return locale;
        }

        public String getDisplayName() {
            return locale.getDisplayName(Locale.ENGLISH);
        }

        public String getName() {
            return getDisplayName();
        }

        public String getText() {
            return getDisplayName();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Language && ((Language)o).code.equals(code);
        }

        @Override
        public int hashCode() {
            return code.hashCode();
        }

        @Override
        public String toString() {
            return getDisplayName();
        }
    }
}
