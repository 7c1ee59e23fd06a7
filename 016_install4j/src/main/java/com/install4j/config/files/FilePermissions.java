package com.install4j.config.files;

import com.install4j.api.context.OverwriteMode;
import com.install4j.api.context.UninstallMode;
import com.install4j.config.ProjectConfig;

/**
 * The Unix permissions of an installed file and its directories, and how the file is treated on
 * installation and uninstallation.
 */
public class FilePermissions extends FileModeOptions {
    private String dirMode = "755";
    private boolean generated;
    private boolean preserved;
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;
    private UninstallMode uninstallMode = UninstallMode.IF_CREATED;
    private java.util.Map signature;

    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        this.dirMode = dirMode;
    }

    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public boolean isPreserved() {
        return preserved;
    }

    public void setPreserved(boolean preserved) {
        this.preserved = preserved;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }

    /**
     * The code signature that the installer applies to the file when it installs it, or null.
     */
    public java.util.Map getSignature() {
        return signature;
    }

    public void setSignature(java.util.Map signature) {
        this.signature = signature;
    }

    public UninstallMode getUninstallMode() {
        return uninstallMode;
    }

    public void setUninstallMode(UninstallMode uninstallMode) {
        this.uninstallMode = uninstallMode;
    }

    /**
     * Permissions of a file of the given project with the default directory mode.
     */
    public FilePermissions(ProjectConfig project, String fileMode) {
        super(fileMode);
    }

    public FilePermissions(String fileMode, String dirMode) {
        super(fileMode);
        this.dirMode = dirMode;
    }
}
