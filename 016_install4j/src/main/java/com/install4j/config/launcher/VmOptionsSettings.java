package com.install4j.config.launcher;

import com.install4j.api.context.OverwriteMode;
import com.install4j.config.ProjectConfig;

/**
 * The VM options file of a launcher and the permissions it is installed with.
 */
public class VmOptionsSettings extends VmOptionsFileConfig {
    private String fileMode = "644";
    private String dirMode = "755";
    private OverwriteMode overwriteMode = OverwriteMode.ALWAYS_ASK_EXCEPT_FOR_UPDATE;

    public VmOptionsSettings(ProjectConfig project) {
        super(project);
    }

    public String getFileMode() {
        return fileMode;
    }

    public void setFileMode(String fileMode) {
        this.fileMode = fileMode;
    }

    public String getDirMode() {
        return dirMode;
    }

    public void setDirMode(String dirMode) {
        this.dirMode = dirMode;
    }

    public OverwriteMode getOverwriteMode() {
        return overwriteMode;
    }

    public void setOverwriteMode(OverwriteMode overwriteMode) {
        this.overwriteMode = overwriteMode;
    }
}
