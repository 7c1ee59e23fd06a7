package com.common.variables.i18n;

import com.install4j.Install4JApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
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
     * The messages of the language: the file "&lt;id&gt;.utf8" in the "messages" folder of the
     * installation's resource directory (English where the language has none), else the bundle
     * "messages" on the class path; an empty bundle if there is no message file for it.
     */
    public ResourceBundle getResourceBundle() {
        Install4JApplication application = Install4JApplication.getInstance();
        if (application != null) {
            File dir = new File(application.getResourceDirectory(), "messages");
            File file = new File(dir, id + ".utf8");
            if (!file.isFile()) {
                file = new File(dir, "en.utf8");
            }
            if (file.isFile()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    return new PropertyResourceBundle(reader);
                } catch (IOException e) {
                    throw new UncheckedIOException("cannot read message file " + file, e);
                }
            }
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
