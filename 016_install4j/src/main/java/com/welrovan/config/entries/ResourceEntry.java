package com.welrovan.config.entries;

import java.util.ResourceBundle;

/**
 * The messages of one language that an executable carries.
 */
public class ResourceEntry {
    private final String language;
    private final ResourceBundle bundle;

    public ResourceEntry(String language, ResourceBundle bundle) {
        this.language = language;
        this.bundle = bundle;
    }

    public String getLanguage() {
        return language;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }
}
