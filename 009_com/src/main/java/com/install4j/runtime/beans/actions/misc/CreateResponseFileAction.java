package com.install4j.runtime.beans.actions.misc;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * The "Create a response file" action; its properties are the ones its bean info describes.
 */
public class CreateResponseFileAction extends AbstractInstallOrUninstallAction {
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
}
