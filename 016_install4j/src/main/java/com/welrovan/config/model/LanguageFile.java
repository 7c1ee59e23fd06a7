package com.welrovan.config.model;

import com.common.context.LocationContext;
import com.common.files.FileLocator;
import com.common.variables.i18n.Language;
import com.welrovan.config.PathBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * The language of an installer and the custom localization file whose messages override the
 * standard messages of that language.
 */
public class LanguageFile extends PathBase {
    private final String languageId;
    private String filePath = "";

    public LanguageFile(LocationContext parentConfig, String languageId) {
        super(parentConfig);
        this.languageId = languageId;
    }

    public String getLanguageId() {
        return languageId;
    }

    public Language getLanguage() {
        return new Language(languageId);
    }

    public String getFilePath(boolean resolve) {
        return resolve(filePath, resolve);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath == null ? "" : filePath;
    }

    /**
     * The messages of the language: those of the custom localization file if one is set, with
     * the standard messages of the language behind them.
     */
    public ResourceBundle getResourceBundle() {
        ResourceBundle standard = getLanguage().getResourceBundle();
        if (filePath.trim().length() == 0) {
            return standard != null ? standard : emptyBundle();
        }
        File file = FileLocator.locate(getFilePath(true), this);
        try (InputStream in = new FileInputStream(file)) {
            // not named "parent": inside the bundle that name is ResourceBundle's own field
            final ResourceBundle standardBundle = standard;
            return new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8)) {
                {
                    if (standardBundle != null) {
                        setParent(standardBundle);
                    }
                }
            };
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read localization file " + file, e);
        }
    }

    private static ResourceBundle emptyBundle() {
        try {
            return new PropertyResourceBundle(new java.io.StringReader(""));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
