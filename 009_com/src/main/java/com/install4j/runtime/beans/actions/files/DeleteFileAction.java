package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;

import java.io.File;

/**
 * The "Delete a file or directory" action; its properties are the ones its bean info describes.
 */
public class DeleteFileAction extends AbstractInstallOrUninstallAction {
    private File file;
    private boolean recurse;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isRecurse() {
        return recurse;
    }

    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }
}
