package com.install4j.runtime.beans.actions.files;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The "Copy a file" action; its properties are the ones its bean info describes.
 */
public class CopyFileAction extends AbstractInstallOrUninstallAction implements SystemLoaded {
    private File sourceFile;
    private File destinationFile;
    private OverwriteMode overwriteMode = OverwriteMode.IF_NEWER_OTHERWISE_ASK;
    private UninstallMode uninstallMode;
    private String mode;
    private boolean shared;
    private boolean delay;
    private boolean triggerReboot;

    public File getSourceFile() {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public File getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(File destinationFile) {
        this.destinationFile = destinationFile;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        this.uninstallMode = uninstallMode;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isTriggerReboot() {
        return triggerReboot;
    }

    public void setTriggerReboot(boolean triggerReboot) {
        this.triggerReboot = triggerReboot;
    }


    /**
     * Copies the source file to the destination file; paths are relative to the installation
     * directory. An existing destination is kept if the overwrite mode says never.
     */
    protected boolean execute(Context context) throws UserCanceledException {
        if (sourceFile == null || destinationFile == null) {
            return false;
        }
        File source = context.getDestinationFile(sourceFile);
        File destination = context.getDestinationFile(destinationFile);
        if (destination.exists() && overwriteMode == OverwriteMode.NEVER) {
            return true;
        }
        try {
            File parent = destination.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            transfer(source, destination);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    protected void transfer(File source, File destination) throws IOException {
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
    }
}
