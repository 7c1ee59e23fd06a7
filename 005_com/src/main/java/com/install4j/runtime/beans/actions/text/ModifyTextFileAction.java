package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * The "Modify a text file" action; its properties are the ones its bean info describes.
 */
public class ModifyTextFileAction extends AbstractInstallOrUninstallAction {
    private File file;
    private String searchValue;
    private String replaceValue;
    private boolean escapeForPropertyFile;
    private String encoding;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public String getReplaceValue() {
        return replaceValue;
    }

    public void setReplaceValue(String replaceValue) {
        this.replaceValue = replaceValue;
    }

    public boolean isEscapeForPropertyFile() {
        return escapeForPropertyFile;
    }

    public void setEscapeForPropertyFile(boolean escapeForPropertyFile) {
        this.escapeForPropertyFile = escapeForPropertyFile;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
