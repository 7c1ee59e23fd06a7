package com.common.model.project;

import com.framework.beans.InstallerContext2;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages of an installer: its principal language and the languages besides it, and
 * whether the installer skips the dialog that asks for the language.
 */
public class LanguageSet {
    private final List<Language> languages = new ArrayList<Language>();
    private final Language language = new Language((InstallerContext2) null);
    private boolean skipLanguageDialog;

    public List<Language> getLanguages() {
        return languages;
    }

    /**
     * The principal language.
     */
    public Language getLanguage() {
        return language;
    }

    public Language getDefaultLanguage() {
        return language;
    }

    /**
     * Whether the installer offers languages besides the principal one.
     */
    public boolean isMultiLanguage() {
        return !languages.isEmpty();
    }

    public boolean isSkipLanguageDialog() {
        return skipLanguageDialog;
    }

    public void setSkipLanguageDialog(boolean skipLanguageDialog) {
        this.skipLanguageDialog = skipLanguageDialog;
    }
}
