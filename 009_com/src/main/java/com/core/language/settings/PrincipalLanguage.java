package com.core.language.settings;

import com.core.model.AbstractModel;
import com.core.model.LanguageRegistry;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * The language an installer is shown in, with an optional custom localization file whose
 * messages replace those of the language.
 */
public class PrincipalLanguage extends AbstractModel {
    private static final String LANGUAGE_ATTRIBUTE = "languageId";
    private static final String LOCALIZATION_FILE_ATTRIBUTE = "localizationFile";

    private String languageCode = "en";
    private String localizationFile = "";

    public PrincipalLanguage(ConfigContext context) {
        super(context);
    }

    public String getId() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        notifyStringChange(LANGUAGE_ATTRIBUTE, this.languageCode, languageCode);
        this.languageCode = languageCode;
    }

    /**
     * The language; one that the registry does not know is shown by its code.
     */
    public LanguageRegistry.Language getLanguage() {
        LanguageRegistry.Language language = LanguageRegistry.getInstance().findLanguage(languageCode);
        return language == null ? new LanguageRegistry.Language(languageCode) : language;
    }

    public LanguageRegistry.Language getLanguageInfo() {
        return getLanguage();
    }

    public String getLocalizationFile(boolean resolve) {
        return resolveValue(localizationFile, resolve);
    }

    public void setLocalizationFile(String localizationFile) {
        notifyStringChange(LOCALIZATION_FILE_ATTRIBUTE, this.localizationFile, localizationFile);
        this.localizationFile = localizationFile;
    }

    @Override
    public void saveToXml(Element element) {
        writeString(element, LANGUAGE_ATTRIBUTE, languageCode);
        writeFilePath(element, LOCALIZATION_FILE_ATTRIBUTE, localizationFile);
    }

    @Override
    public void loadFromXml(Element element) {
        languageCode = readString(element, LANGUAGE_ATTRIBUTE, languageCode);
        localizationFile = readFilePath(element, LOCALIZATION_FILE_ATTRIBUTE, localizationFile);
    }
}
