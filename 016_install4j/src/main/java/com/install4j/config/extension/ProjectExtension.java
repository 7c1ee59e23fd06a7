package com.install4j.config.extension;

/**
 * A project used as an extension: whether it is active and whether its launchers and applications
 * are merged.
 */
public class ProjectExtension {
    private String projectFile = "";
    private boolean active = true;
    private boolean mergeLaunchers = true;
    private boolean mergeApplications = true;

    public String getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(String projectFile) {
        this.projectFile = projectFile;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isMergeLaunchers() {
        return mergeLaunchers;
    }

    public void setMergeLaunchers(boolean mergeLaunchers) {
        this.mergeLaunchers = mergeLaunchers;
    }

    public boolean isMergeApplications() {
        return mergeApplications;
    }

    public void setMergeApplications(boolean mergeApplications) {
        this.mergeApplications = mergeApplications;
    }
}
