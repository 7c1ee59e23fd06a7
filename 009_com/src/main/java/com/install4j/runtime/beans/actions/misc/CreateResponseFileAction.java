package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The "Create a response file" action; its properties are the ones its bean info describes.
 */
public class CreateResponseFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File file;
    private String excludedVariables;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getExcludedVariables() {
        return excludedVariables;
    }

    public void setExcludedVariables(String excludedVariables) {
        this.excludedVariables = excludedVariables;
    }


    /**
     * Writes the installer variables (all but the excluded ones, given one a line or separated by
     * commas) with their values as a properties file; an unattended installer reads them back.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        if (file == null) {
            return false;
        }
        List excluded = Arrays.asList(excludedVariables == null ? new String[0] : excludedVariables.trim().split("\\s*[,;\\n]\\s*"));
        Properties properties = new Properties();
        for (Iterator iterator = new TreeSet(context.getVariableNames()).iterator(); iterator.hasNext();) {
            String name = (String)iterator.next();
            Object value = context.getVariable(name);
            if (value != null && !excluded.contains(name)) {
                properties.setProperty(name, value.toString());
            }
        }
        try {
            OutputStream out = new FileOutputStream(context.getDestinationFile(file));
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
