package com.install4j.config.media.macos;

import com.install4j.config.GeneralSettings;
import com.install4j.config.ProjectConfig;
import com.install4j.config.app.Applications;
import com.install4j.config.component.Components;
import com.install4j.config.component.OptionalComponentDefinition;
import com.install4j.config.components.ArchiveConfig;
import com.install4j.macos.MacArchitecture;
import com.install4j.macos.MacArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A macOS archive media file: the application in a DMG or a gzipped TAR file, to be copied by
 * the user.
 */
public class MacArchiveMediaConfig extends MacMediaFileConfig implements MacMediaConfig {
    private Applications applications;
    private final List<String> selectedComponentIds = new ArrayList<String>();
    private final List<String> excludedComponentIds = new ArrayList<String>();
    private final List<File> additionalFiles = new ArrayList<File>();
    private MacArchiveFormat archiveFormat = MacArchiveFormat.DMG;
    private MacArchitecture architecture = MacArchitecture.DEFAULT;
    private String volumeName = "";
    private String rootDirectory = "";
    private String downloadUrl = "";

    public MacArchiveMediaConfig(ProjectConfig project, String id, String name) {
        super(project, id, name);
    }

    @Override
    public boolean isArchive() {
        return true;
    }

    @Override
    public MediaFileBuilder createBuilder(MediaBuilder mediaBuilder) {
        return new MacArchiveMediaBuilder(this, mediaBuilder);
    }

    @Override
    public GeneralSettings getGeneralSettings() {
        return getProject().getGeneralSettings();
    }

    @Override
    public Components getComponents() {
        Components components = new Components();
        for (ArchiveConfig component : getProject().getFilesConfig().getComponents()) {
            components.add(new OptionalComponentDefinition(component.getId(), component.getDisplayName(false), component.isDownloadable()));
        }
        return components;
    }

    @Override
    public Applications getApplications() {
        if (applications == null) {
            applications = new Applications(getProject().getBaseDirectory());
        }
        return applications;
    }

    @Override
    public List<File> getDistributionRoots() {
        return getProject().getDistributionRoots();
    }

    @Override
    public String getRootDirectory(boolean resolve) {
        return resolve(rootDirectory, resolve);
    }

    public void setRootDirectory(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public String getMediaBaseName(boolean resolve) {
        return getName(resolve);
    }

    @Override
    public Collection<String> getSelectedComponentIds() {
        return selectedComponentIds;
    }

    @Override
    public Collection<String> getExcludedComponentIds() {
        return excludedComponentIds;
    }

    @Override
    public String getDownloadUrl(boolean resolve) {
        return resolve(downloadUrl, resolve);
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public MacArchiveFormat getArchiveFormat() {
        return archiveFormat;
    }

    public void setArchiveFormat(MacArchiveFormat archiveFormat) {
        this.archiveFormat = archiveFormat;
    }

    @Override
    public MacArchitecture getArchitecture() {
        return architecture;
    }

    public void setArchitecture(MacArchitecture architecture) {
        this.architecture = architecture;
    }

    @Override
    public String getVolumeName(boolean resolve) {
        return resolve(volumeName, resolve);
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    @Override
    public List<File> getAdditionalFiles() {
        return additionalFiles;
    }
}
