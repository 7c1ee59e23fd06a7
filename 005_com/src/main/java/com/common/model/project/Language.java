package com.common.model.project;

import com.common.model.LocalizationRegistry;
import com.framework.beans.InstallerContext2;
import com.framework.config.ConfigBase;

import java.util.Locale;

import org.jdom.Element;

/**
 * A language of the installer: its id and an optional custom localization file that overrides
 * messages of the language.
 */
public class Language extends ConfigBase {
    public static final String ID = "id";
    public static final String CUSTOM_LOCALIZATION_FILE = "customLocalizationFile";

    private String languageId = "en";
    private String customLocalizationFile = "";

    public Language(InstallerContext2 project) {
        super(project);
    }

    public Language(InstallerContext2 project, String languageId) {
        super(project);
        this.languageId = languageId;
    }

    public Language(InstallerContext2 project, Locale locale) {
        this(project, locale.getCountry().length() > 0 ? locale.getLanguage() + "_" + locale.getCountry() : locale.getLanguage());
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        fireStringChange(ID, this.languageId, languageId);
        this.languageId = languageId;
    }

    /**
     * The language id (resolved or as stored).
     */
    public String getValue(boolean resolve) {
        return resolveValue(languageId, resolve);
    }

    public void setValue(String languageId) {
        setLanguageId(languageId);
    }

    public LocalizationRegistry.LanguageInfo getLanguageInfo() {
        return new LocalizationRegistry.LanguageInfo(languageId);
    }

    public LocalizationRegistry.LanguageInfo getLocaleInfo() {
        return getLanguageInfo();
    }

    public String getCustomLocalizationFile(boolean resolve) {
        return resolveFilePath(customLocalizationFile, resolve);
    }

    public void setCustomLocalizationFile(String customLocalizationFile) {
        fireStringChange(CUSTOM_LOCALIZATION_FILE, this.customLocalizationFile, customLocalizationFile);
        this.customLocalizationFile = customLocalizationFile;
    }

    public String getCustomFile(boolean resolve) {
        return getCustomLocalizationFile(resolve);
    }

    public void setCustomFile(String customFile) {
        setCustomLocalizationFile(customFile);
    }

    @Override
    protected void readContent(Element element) {
        languageId = readString(element, ID, languageId);
        customLocalizationFile = readPath(element, CUSTOM_LOCALIZATION_FILE, customLocalizationFile);
    }

    @Override
    protected void writeContent(Element element) {
        writeString(element, ID, languageId);
        writePath(element, CUSTOM_LOCALIZATION_FILE, customLocalizationFile);
    }
}
