package com.install4j.config.media.mac;

import com.install4j.config.ProjectConfig;

/**
 * A macOS DMG media file with its application folder.
 */
public class MacDmgSettings extends MacArchiveSettings {
    private String applicationFolderName;
    private String executableName;
    private boolean compressDmg = true;
    private boolean signLaunchers;

    public MacDmgSettings(ProjectConfig project) {
        super(project);
    }

    public String getApplicationFolderName(boolean resolve) {
        return resolve(applicationFolderName, resolve);
    }

    public void setApplicationFolderName(String applicationFolderName) {
        this.applicationFolderName = applicationFolderName;
    }

    public void setExecutableName(String executableName) {
        this.executableName = executableName;
    }

    public boolean isCompressDmg() {
        return compressDmg;
    }

    public void setCompressDmg(boolean compressDmg) {
        this.compressDmg = compressDmg;
    }

    public boolean isSignLaunchers() {
        return signLaunchers;
    }

    public void setSignLaunchers(boolean signLaunchers) {
        this.signLaunchers = signLaunchers;
    }

    /**
     * The executable name; without a name of its own, the application folder name.
     */
    public String getExecutableName(boolean resolve, boolean allowEmpty) {
        if ((executableName == null || executableName.isEmpty()) && !allowEmpty) {
            return getApplicationFolderName(resolve);
        }
        return resolve(executableName, resolve);
    }
}
