package com.welrovan.config;

import com.install4j.config.LanguageManager;

/**
 * Looks up the languages an installer can be built in by id ("en", "de", "pt_BR"), from the
 * languages the installation ships messages for; unlike LanguageManager, an unknown id gives no
 * language.
 */
public class LanguageRegistry {
    private static LanguageRegistry instance;

    public static synchronized LanguageRegistry getInstance() {
        if (instance == null) {
            instance = new LanguageRegistry();
        }
        return instance;
    }

    /**
     * The language of the id, or null if there is none.
     */
    public Entry getLanguage(String languageId) {
        for (LanguageManager.LanguageInfo info : LanguageManager.getInstance().getLanguages()) {
            if (info.getCode().equals(languageId)) {
                return new Entry(info);
            }
        }
        return null;
    }

    public static class Entry {
        private final LanguageManager.LanguageInfo info;

        Entry(LanguageManager.LanguageInfo info) {
            this.info = info;
        }

        public String getLanguageId() {
            return info.getCode();
        }

        public String getDisplayName() {
            return info.getName();
        }
    }
}
