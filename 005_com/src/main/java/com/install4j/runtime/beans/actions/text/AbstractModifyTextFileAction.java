package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Base of the actions that modify a text file (the properties that AbstractModifyTextFileActionBeanInfo
 * describes): reads the file in its encoding, lets the subclass replace its content and writes it back.
 */
public abstract class AbstractModifyTextFileAction extends AbstractInstallOrUninstallAction {
    private File file;
    private boolean escapeForPropertyFile;
    private String encoding;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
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

    protected boolean execute(Context context) throws UserCanceledException {
        if (file == null) {
            return false;
        }
        File target = context.getDestinationFile(file);
        try {
            Charset charset = encoding == null || encoding.length() == 0 ? Charset.defaultCharset() : Charset.forName(encoding);
            String content = new String(Files.readAllBytes(target.toPath()), charset);
            Files.write(target.toPath(), replace(content).getBytes(charset));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    protected String escape(String value) {
        if (!escapeForPropertyFile || value == null) {
            return value;
        }
        return value.replace("\\", "\\\\").replace(":", "\\:").replace("=", "\\=");
    }

    /**
     * The content of the file with the action's replacements made.
     */
    protected abstract String replace(String content);
}
