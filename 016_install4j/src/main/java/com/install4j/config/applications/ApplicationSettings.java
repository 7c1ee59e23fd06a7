package com.install4j.config.applications;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;
import com.install4j.config.app.ApplicationType;

/**
 * The project's settings of its installer applications: the installer and the uninstaller, and
 * how installations are keyed (mode 2: by the installation directory path, else by the
 * application id).
 */
public class ApplicationSettings extends ProjectNode {
    private int installDirMode;
    private String installDirPath = "";
    private int uninstallerPolicy = 1;

    public ApplicationSettings(ProjectConfig project) {
        super(project);
    }

    /**
     * The installer or the uninstaller of the project, or null if it has none.
     */
    public ApplicationEntry getEntry(ApplicationType type) {
        return getProject().getInstallerConfig().getApplications().getEntry(type);
    }

    /**
     * 1 if the installers include the uninstaller, 0 if they have none.
     */
    public int getUninstallerPolicy() {
        return uninstallerPolicy;
    }

    public void setUninstallerPolicy(int uninstallerPolicy) {
        this.uninstallerPolicy = uninstallerPolicy;
    }

    public int getInstallDirMode() {
        return installDirMode;
    }

    public void setInstallDirMode(int installDirMode) {
        this.installDirMode = installDirMode;
    }

    public String getInstallDirPath(boolean resolve) {
        return resolve(installDirPath, resolve);
    }

    public void setInstallDirPath(String installDirPath) {
        this.installDirPath = installDirPath == null ? "" : installDirPath;
    }
}
