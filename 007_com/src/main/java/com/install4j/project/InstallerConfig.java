package com.install4j.project;

import com.install4j.project.customcode.CustomCodeConfig;

/**
 * The installer settings of a project.
 */
public class InstallerConfig {
    private final CustomCodeConfig customCodeConfig;
    private int installerType = 1;
    private boolean suggestPreviousProgramGroup = true;
    private boolean suggestPreviousInstallationDir = true;
    private String addOnApplicationId = "";

    public InstallerConfig(Project project) {
        customCodeConfig = new CustomCodeConfig(project);
    }

    public CustomCodeConfig getCustomCodeConfig() {
        return customCodeConfig;
    }

    /**
     * 1 for a regular installer, 2 for an add-on installer.
     */
    public int getInstallerType() {
        return installerType;
    }

    public void setInstallerType(int installerType) {
        this.installerType = installerType;
    }

    public boolean isSuggestPreviousProgramGroup() {
        return suggestPreviousProgramGroup;
    }

    public void setSuggestPreviousProgramGroup(boolean suggestPreviousProgramGroup) {
        this.suggestPreviousProgramGroup = suggestPreviousProgramGroup;
    }

    public boolean isSuggestPreviousInstallationDir() {
        return suggestPreviousInstallationDir;
    }

    public void setSuggestPreviousInstallationDir(boolean suggestPreviousInstallationDir) {
        this.suggestPreviousInstallationDir = suggestPreviousInstallationDir;
    }

    /**
     * The application ID of the project that an add-on installer adds to.
     */
    public String getAddOnApplicationId(boolean resolve) {
        return addOnApplicationId;
    }

    public void setAddOnApplicationId(String addOnApplicationId) {
        this.addOnApplicationId = addOnApplicationId;
    }
}
