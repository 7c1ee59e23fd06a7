package com.install4j.api.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An external file with a variant for each language, e.g. a license text; the default file is
 * used for languages that have no variant of their own.
 */
public class LocalizedExternalFile implements Serializable {
    private ExternalFile defaultFile;
    private final Map<String, ExternalFile> languageFiles = new LinkedHashMap<String, ExternalFile>();

    public LocalizedExternalFile() {
    }

    public LocalizedExternalFile(ExternalFile defaultFile) {
        this.defaultFile = defaultFile;
    }

    public ExternalFile getDefaultFile() {
        return defaultFile;
    }

    public void setDefaultFile(ExternalFile defaultFile) {
        this.defaultFile = defaultFile;
    }

    /**
     * The files of the languages that have their own variant, keyed by language id.
     */
    public Map<String, ExternalFile> getLanguageFiles() {
        return languageFiles;
    }

    /**
     * The variant for the language id, or the default file if the language has none.
     */
    public ExternalFile getFile(String languageId) {
        ExternalFile file = languageFiles.get(languageId);
        return file != null ? file : defaultFile;
    }

    @Override
    public String toString() {
        return defaultFile == null ? "" : defaultFile.getPath();
    }
}
