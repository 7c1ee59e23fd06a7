package com.common.variables.i18n;

import java.util.ArrayList;
import java.util.List;

/**
 * The principal language of a project and the additional languages it is offered in.
 */
public class LanguageSet {
    private Language principalLanguage = new Language("en");
    private final List<Language> additionalLanguages = new ArrayList<Language>();

    public Language getPrincipalLanguage() {
        return principalLanguage;
    }

    public void setPrincipalLanguage(Language principalLanguage) {
        this.principalLanguage = principalLanguage;
    }

    public List<Language> getAdditionalLanguages() {
        return additionalLanguages;
    }
}
