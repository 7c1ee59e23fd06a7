package com.melmedor.config;

import com.melmedor.config.entries.LanguageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The principal language of a project and the additional ones its installers offer.
 */
public class Languages {
    private final LanguageEntry principalLanguage = new LanguageEntry("en", "English");
    private final List<LanguageEntry> additionalLanguages = new ArrayList<LanguageEntry>();

    public LanguageEntry getPrincipalLanguage() {
        return principalLanguage;
    }

    public List<LanguageEntry> getAdditionalLanguages() {
        return additionalLanguages;
    }
}
