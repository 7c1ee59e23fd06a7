package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;

/**
 * The "Delete a file or directory" action; its properties are the ones its bean info describes.
 */
public class DeleteFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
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


    /**
     * Deletes the file, relative to the installation directory; a directory only if it is empty or
     * if recurse is set.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        if (file == null) {
            return false;
        }
        File target = context.getDestinationFile(file);
        return !target.exists() || delete(target);
    }

    private boolean delete(File target) {
        File[] children = target.listFiles();
        if (recurse && children != null) {
            for (int i = 0; i < children.length; i++) {
                delete(children[i]);
            }
        }
        return target.delete();
    }
}
