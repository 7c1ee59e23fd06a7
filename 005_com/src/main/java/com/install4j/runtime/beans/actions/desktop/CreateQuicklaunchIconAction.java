package com.install4j.runtime.beans.actions.desktop;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * The "Create a quick launch icon" action; its properties are the ones its bean info describes.
 */
public class CreateQuicklaunchIconAction extends AbstractInstallAction implements SystemLoaded {
    private File file;
    private String description;
    private ExternalFile icon;
    private String arguments;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ExternalFile getIcon() {
        return icon;
    }

    public void setIcon(ExternalFile icon) {
        this.icon = icon;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public boolean install(InstallerContext context) throws UserCanceledException {
        return true;
    }
}
