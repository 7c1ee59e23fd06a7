package com.install4j.project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Reads the custom localization file of a project as a resource bundle.
 */
public class BundleSource {
    private final Project project;
    private final Translations translations;

    BundleSource(Project project, Translations translations) {
        this.project = project;
        this.translations = translations;
    }

    /**
     * The messages for the language, or for the principal language when languageId is null.
     * A file "name_de.properties" beside "name.properties" holds the messages of language "de".
     * Null when no file is set or it cannot be read.
     */
    public ResourceBundle getBundle(String languageId) {
        String path = translations.getCustomLocalizationFile();
        if (path.length() == 0) {
            return null;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(project.getBaseDirectory(), path);
        }
        if (languageId != null) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            File languageFile = new File(file.getParentFile(), dot < 0 ? name + "_" + languageId : name.substring(0, dot) + "_" + languageId + name.substring(dot));
            if (languageFile.isFile()) {
                file = languageFile;
            }
        }
        try (InputStream in = new FileInputStream(file)) {
            return new PropertyResourceBundle(in);
        } catch (IOException e) {
            return null;
        }
    }
}
