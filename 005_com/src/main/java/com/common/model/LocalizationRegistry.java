package com.common.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The languages an installer can speak: one for each message file "&lt;id&gt;.utf8" in the
 * messages folder of the installation's resource directory; English, the language of the default
 * messages, is always there.
 */
public class LocalizationRegistry {
    private static final String DEFAULT_LANGUAGE = "en";
    private static LocalizationRegistry instance;

    private final File messagesDirectory;
    private final List<LanguageInfo> languages = new ArrayList<LanguageInfo>();

    private LocalizationRegistry(File messagesDirectory) {
        this.messagesDirectory = messagesDirectory;
        languages.add(new LanguageItem(DEFAULT_LANGUAGE));
        File[] files = messagesDirectory.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".utf8")) {
                    String id = name.substring(0, name.length() - ".utf8".length());
                    if (!id.equals(DEFAULT_LANGUAGE)) {
                        languages.add(new LanguageItem(id));
                    }
                }
            }
        }
    }

    public static synchronized LocalizationRegistry getInstance() {
        if (instance == null) {
            instance = new LocalizationRegistry(new File(com.install4j.Install4JApplication.getInstance().getResourceDirectory(), "messages"));
        }
        return instance;
    }

    public static LocalizationRegistry getRegistry() {
        return getInstance();
    }

    public LanguageInfo[] getLanguages() {
        return languages.toArray(new LanguageInfo[languages.size()]);
    }

    public LanguageInfo getDefaultLanguage() {
        return languages.get(0);
    }

    /**
     * The language with the id, or null.
     */
    public Entry find(String id) {
        for (LanguageInfo language : languages) {
            if (language.getLanguageId().equals(id)) {
                return (Entry)language;
            }
        }
        return null;
    }

    public File getMessageFile(String languageId) {
        return new File(messagesDirectory, languageId + ".utf8");
    }

    /**
     * The contents of the language's message file; empty when there is none.
     */
    public byte[] getMessages(String languageId) throws IOException {
        File file = getMessageFile(languageId);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    /**
     * A language by its id (an ISO 639 code, with a country after "_").
     */
    public static class LanguageInfo {
        private final String id;
        private final Locale locale;

        public LanguageInfo(String id) {
            this.id = id;
            int separator = id.indexOf('_');
            locale = separator < 0 ? new Locale(id) : new Locale(id.substring(0, separator), id.substring(separator + 1));
        }

        public String getLanguageId() {
            return id;
        }

        public String getId() {
            return id;
        }

        public String getCode() {
            return id;
        }

        public String getLanguage() {
            return id;
        }

        public Locale getLocale() {
            return locale;
        }

        public String getName() {
            return locale.getDisplayName(Locale.ENGLISH);
        }

        public String getDisplayName() {
            return getName();
        }

        public String toString() {
            return getName();
        }
    }

    public static class Entry extends LanguageInfo {
        public Entry(String id) {
            super(id);
        }
    }

    public static class LanguageEntry extends Entry {
        public LanguageEntry(String id) {
            super(id);
        }
    }

    public static class LanguageItem extends LanguageEntry {
        public LanguageItem(String id) {
            super(id);
        }
    }
}
