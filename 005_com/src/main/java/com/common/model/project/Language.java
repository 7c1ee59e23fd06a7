package com.common.model.project;

import com.common.model.LocalizationRegistry;
import com.framework.beans.InstallerContext2;
import com.framework.config.ConfigBase;

import java.util.Locale;

import org.jdom.Element;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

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

    public String getPrincipalLanguage() {
        return getLanguageId();
    }

    public void setPrincipalLanguage(String languageId) {
        setLanguageId(languageId);
    }

    public String getCustomLocalizationPath(boolean resolve) {
        return getCustomLocalizationFile(resolve);
    }

    public void setCustomLocalizationPath(String customLocalizationFile) {
        setCustomLocalizationFile(customLocalizationFile);
    }

    public LocalizationRegistry.LanguageInfo getLanguage() {
        return getLanguageInfo();
    }

    public String getCode() {
        return getLanguageId();
    }

    public String getLanguageCode() {
        return getLanguageId();
    }

    /**
     * The language settings a Mac OS X bundle is made for: the language code.
     */
    public String getSettings() {
        return getLanguageId();
    }

    /**
     * The installer messages of the language: those of its message file, overridden by the
     * custom localization file if there is one.
     */
    public ResourceBundle getMessages() {
        final Properties messages = new Properties();
        try {
            byte[] bytes = LocalizationRegistry.getInstance().getMessages(languageId);
            messages.load(new InputStreamReader(new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
            String customFile = getCustomLocalizationFile(true);
            if (customFile != null && customFile.trim().length() > 0) {
                Reader reader = new InputStreamReader(new FileInputStream(customFile), StandardCharsets.UTF_8);
                try {
                    messages.load(reader);
                } finally {
                    reader.close();
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new ResourceBundle() {
            protected Object handleGetObject(String key) {
                return messages.getProperty(key);
            }

            public Enumeration<String> getKeys() {
                return Collections.enumeration(messages.stringPropertyNames());
            }
        };
    }
}
