package com.common.model.project;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages of an installer besides its principal language.
 */
public class LanguageSet {
    private final List<Language> languages = new ArrayList<Language>();

    public List<Language> getLanguages() {
        return languages;
    }
}
