package com.install4j.runtime.beans.actions.text;

import com.install4j.api.beans.Bean;

import java.io.File;

/**
 * Reads the text of a file into an installer variable, as one string or as an array of lines.
 */
public class ReadTextFromFileAction implements Bean {
    private File file;
    private String encoding;
    private String variableName;
    private boolean saveAsArray;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public boolean isSaveAsArray() {
        return saveAsArray;
    }

    public void setSaveAsArray(boolean saveAsArray) {
        this.saveAsArray = saveAsArray;
    }
}
