package com.install4j.runtime.beans.actions.text;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The "Modify a text file with regular expressions" action; its properties are the ones its bean info describes.
 */
public class RegexTextFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File file;
    private String regex;
    private String replacement;
    private boolean replaceAll;
    private boolean quoteVariables;
    private boolean escapeForPropertyFile;
    private String encoding;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    public boolean isReplaceAll() {
        return replaceAll;
    }

    public void setReplaceAll(boolean replaceAll) {
        this.replaceAll = replaceAll;
    }

    public boolean isQuoteVariables() {
        return quoteVariables;
    }

    public void setQuoteVariables(boolean quoteVariables) {
        this.quoteVariables = quoteVariables;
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
     * Replaces the first or every match of the regular expression in the text file; with quoteVariables, the replacement is taken literally.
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
        if (regex == null || regex.length() == 0) {
            return content;
        }
        String value = escape(replacement == null ? "" : replacement);
        if (quoteVariables) {
            value = Matcher.quoteReplacement(value);
        }
        Matcher matcher = Pattern.compile(regex).matcher(content);
        return replaceAll ? matcher.replaceAll(value) : matcher.replaceFirst(value);
    }
}
