package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * The "Modify a text file" action; its properties are the ones its bean info describes.
 */
public class ModifyTextFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    /**
     * Replaces every occurrence of the search value in the text file with the replace value.
     */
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

    private String escape(String value) {
        if (!escapeForPropertyFile || value == null) {
            return value;
        }
        return value.replace("\\", "\\\\").replace(":", "\\:").replace("=", "\\=");
    }

    private String replace(String content) {
        if (searchValue == null || searchValue.length() == 0) {
            return content;
        }
        return content.replace(searchValue, escape(replaceValue == null ? "" : replaceValue));
    }
}
