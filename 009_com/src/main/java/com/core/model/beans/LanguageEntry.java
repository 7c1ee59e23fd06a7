package com.core.model.beans;

import com.core.model.AbstractModel;
import com.core.model.LanguageRegistry;
import com.framework.config.ConfigContext;

import org.jdom.Element;

/**
 * A language of the installer with its custom localization file.
 */
public class LanguageEntry extends AbstractModel {
    private static final String ID_ATTRIBUTE = "id";
    private static final String CUSTOM_FILE_ATTRIBUTE = "customLocalizationFile";

    private String code;
    private String customFile = "";

    public LanguageEntry(ConfigContext context, String code) {
        super(context);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        notifyStringChange(ID_ATTRIBUTE, this.code, code);
        this.code = code;
    }

    /**
     * The language; one that the registry does not know is shown by its code.
     */
    public LanguageRegistry.Language getLanguage() {
        LanguageRegistry.Language language = LanguageRegistry.getInstance().findLanguage(code);
        return language == null ? new LanguageRegistry.Language(code) : language;
    }

    public String getCustomFile(boolean resolve) {
        return resolveValue(customFile, resolve);
    }

    public void setCustomFile(String customFile) {
        notifyStringChange(CUSTOM_FILE_ATTRIBUTE, this.customFile, customFile);
        this.customFile = customFile;
    }

    @Override
    public void saveToXml(Element element) {
        writeString(element, ID_ATTRIBUTE, code);
        writeFilePath(element, CUSTOM_FILE_ATTRIBUTE, customFile);
    }

    @Override
    public void loadFromXml(Element element) {
        code = readString(element, ID_ATTRIBUTE, code);
        customFile = readFilePath(element, CUSTOM_FILE_ATTRIBUTE, customFile);
    }
}
