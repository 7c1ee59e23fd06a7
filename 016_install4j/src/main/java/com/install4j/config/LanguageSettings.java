package com.install4j.config;

import com.common.context.LocationContext;
import com.common.variables.i18n.Language;
import com.common.variables.i18n.LanguageSet;
import com.welrovan.config.model.LanguageFile;

/**
 * The languages of the project's installers: the principal language, the additional languages
 * the user may select, and the custom localization file of the principal language.
 */
public class LanguageSettings {
    private final LocationContext context;
    private final LanguageSet languageSelection = new LanguageSet();
    private String customLocalizationFile = "";

    public LanguageSettings(LocationContext context) {
        this.context = context;
    }

    public Language getPrincipalLanguage() {
        return languageSelection.getPrincipalLanguage();
    }

    /**
     * The principal language and the additional languages.
     */
    public LanguageSet getLanguageSelection() {
        return languageSelection;
    }

    public String getCustomLocalizationFile() {
        return customLocalizationFile;
    }

    public void setCustomLocalizationFile(String customLocalizationFile) {
        this.customLocalizationFile = customLocalizationFile == null ? "" : customLocalizationFile;
    }

    /**
     * The principal language with the custom localization file, empty for none.
     */
    public LanguageFile getLanguageFile() {
        LanguageFile languageFile = new LanguageFile(context, getPrincipalLanguage().getId());
        languageFile.setFilePath(customLocalizationFile);
        return languageFile;
    }
}
