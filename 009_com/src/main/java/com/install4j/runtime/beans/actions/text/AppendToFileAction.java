package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * The "Append text to a file" action; its properties are the ones its bean info describes.
 */
public class AppendToFileAction extends AbstractInstallOrUninstallAction {
    private File file;
    private String text;
    private String encoding;
    private boolean escaped;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isEscaped() {
        return escaped;
    }

    public void setEscaped(boolean escaped) {
        this.escaped = escaped;
    }
}
