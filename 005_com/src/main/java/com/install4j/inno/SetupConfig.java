/*
 * Collects a setup's settings into a ProjectSettings object and its shortcut, task, run and delete
 * entries into separate lists. Each setter forwards its value to one or more settings fields. Each
 * add method appends to its list and makes one matching call on settings. InnoSetupWriter passes
 * the config to the setup data writer, and the package-private getters return the live lists and
 * settings object.
 */
package com.install4j.inno;

import com.common.data.io.Record;
import com.install4j.project.model.ComponentEntry;
import com.install4j.project.model.ProjectSettings;
import com.install4j.project.model.ResourceEntry;
import com.install4j.project.model.SettingsRecord;
import com.install4j.project.model.TextEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents the main configuration of the setup created by Inno
 */
public class SetupConfig {
    private ProjectSettings settings = new ProjectSettings();

    private List<Record> shortcuts = new LinkedList<Record>();
    private List<Record> deleteFiles = new LinkedList<Record>();

    private List<Record> runs = new LinkedList<Record>();
    private List<Record> tasks = new LinkedList<Record>();

    /**
     * Creates a new SetupConfig with the given application name, application directory and group name.
     */
    public SetupConfig(String appName, String appDir, String groupName) {
        // Each value passes through the same setters that are public below.
        setAppName(appName);
        setAppDir(appDir);
        setGroupName(groupName);
    }

    /**
     * Set an App Name for Windows
     */
    public void setAppName(String appName) {
        // One value fills three settings fields.
        settings.setCompany(appName);
        settings.setProductName(appName);
        settings.setVersion(appName);
    }

    public void setIconGroup(String iconGroup) {
        settings.setHomepage(iconGroup);
    }

    public void setAppId(String appId) {
        // Also copied into three settings fields.
        settings.setContact(appId);
        settings.setSupportUrl(appId);
        settings.setReadme(appId);
    }

    public void setAppDir(String appDir) {
        settings.setIcon(appDir);
    }

    public void setGroupName(String groupName) {
        settings.setBanner(groupName);
    }

    /**
     * Each add method pairs its list append with one settings call; adding through a getter's list
     * skips that call.
     */
    public void addShortcut(ResourceEntry config) {
        shortcuts.add(config);
        settings.addFile();
    }

    public void addTask(ComponentEntry config) {
        tasks.add(config);
        settings.addFolder();
    }

    /**
     * Adds an entry to the run list
     */
    public void addRun(SettingsRecord config) {
        runs.add(config);
        settings.addShortcut();
    }

    /**
     * Adds an entry to the delete list
     */
    public void addDeleteFile(TextEntry config) {
        deleteFiles.add(config);
        settings.addRegistryEntry();
    }

    public void setFlag(int flag) {
        settings.setFlag(flag);
    }

    public void setLicenseData(byte[] licenseData) {
        settings.setSplashImage(licenseData);
    }

    public void setInfoBeforeData(byte[] infoBeforeData) {
        settings.setLogoImage(infoBeforeData);
    }

    public void setInfoAfterData(byte[] infoAfterData) {
        settings.setHeaderImage(infoAfterData);
    }

    /**
     * Returns the list itself, not a copy, so callers see later additions and their changes reach
     * this config.
     */
    List<Record> getShortcuts() {
        return shortcuts;
    }

    List<Record> getDeleteFiles() {
        return deleteFiles;
    }

    List<Record> getRuns() {
        return runs;
    }

    List<Record> getTasks() {
        return tasks;
    }

    ProjectSettings getSettings() {
        return settings;
    }
}
