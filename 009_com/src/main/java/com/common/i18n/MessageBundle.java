package com.common.i18n;

import com.core.model.LanguageRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * The messages of the installer runtime in the language of the user, or in English when the
 * installation has no messages for it; they are read once from the message file of the language.
 */
public class MessageBundle {
    private static MessageBundle instance;

    private ResourceBundle resourceBundle;

    public static synchronized MessageBundle getInstance() {
        if (instance == null) {
            instance = new MessageBundle();
        }
        return instance;
    }

    public synchronized ResourceBundle getResourceBundle() {
        if (resourceBundle == null) {
            resourceBundle = load();
        }
        return resourceBundle;
    }

    /**
     * A missing or unreadable message file gives a bundle without messages.
     */
    private static ResourceBundle load() {
        LanguageRegistry registry = LanguageRegistry.getInstance();
        File file = registry.getMessageFile(Locale.getDefault().getLanguage());
        if (file == null) {
            file = registry.getMessageFile("en");
        }
        if (file != null && file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    return new PropertyResourceBundle(new InputStreamReader(in, "UTF-8"));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // falls back to the empty bundle
            }
        }
        return new ResourceBundle() {
            @Override
            protected Object handleGetObject(String key) {
                return null;
            }

            @Override
            public Enumeration<String> getKeys() {
                return Collections.emptyEnumeration();
            }
        };
    }
}
