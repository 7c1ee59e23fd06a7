package com.install4j.config.media;

import com.install4j.config.ProjectConfig;

/**
 * A Windows media file.
 */
public class WindowsMediaSettings extends MediaSettings {
    private boolean createInstallerExe = true;

    public WindowsMediaSettings(ProjectConfig project) {
        super(project);
    }

    public boolean isCreateInstallerExe() {
        return createInstallerExe;
    }

    public void setCreateInstallerExe(boolean createInstallerExe) {
        this.createInstallerExe = createInstallerExe;
    }
}
