package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The "Append text to a file" action; its properties are the ones its bean info describes.
 */
public class AppendToFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    /**
     * Appends the text to the file, relative to the installation directory, in the given encoding
     * (the platform's if none); with escaped set, \\n and \\t in the text stand for line breaks
     * and tabs.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        if (file == null || text == null) {
            return false;
        }
        String value = escaped ? text.replace("\\n", "\n").replace("\\t", "\t") : text;
        try {
            FileOutputStream out = new FileOutputStream(context.getDestinationFile(file), true);
            Writer writer;
            try {
                writer = encoding == null || encoding.length() == 0 ? new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding);
            } catch (IOException e) {
                out.close();
                throw e;
            }
            try {
                writer.write(value);
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
