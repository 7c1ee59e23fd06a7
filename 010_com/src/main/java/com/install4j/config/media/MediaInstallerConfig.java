package com.install4j.config.media;

import com.install4j.config.GeneralSettings;
import com.install4j.config.app.Applications;
import com.install4j.config.component.Components;
import com.install4j.config.jre.JreBundleConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The settings of one installer media file: its names, platform, installation directory, data
 * files, bundled JRE and the components and launchers it leaves out.
 */
public class MediaInstallerConfig implements InstallerConfig {
    private final String id;
    private final String platform;
    private String fileExtension = "";
    private String mediaBaseName = "";
    private String rootDirectory = "";
    private String installDir = "";
    private String downloadUrl = "";
    private JreBundleConfig jreBundle;
    private DataFileMode dataFileMode = DataFileMode.INTERNAL;
    private Architecture architecture = Architecture.ONLY_32;
    private final List<String> selectedComponentIds = new ArrayList<String>();
    private final List<String> excludedComponentIds = new ArrayList<String>();
    private final List<String> includedComponentIds = new ArrayList<String>();
    private final List<String> excludedLaunchers = new ArrayList<String>();
    private final List<File> distributionRoots = new ArrayList<File>();
    private GeneralSettings generalSettings;
    private Components components = new Components();
    private Applications applications;

    public MediaInstallerConfig(String id, String platform) {
        this.id = id;
        this.platform = platform;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    @Override
    public String getMediaBaseName(boolean resolve) {
        return mediaBaseName;
    }

    public void setMediaBaseName(String mediaBaseName) {
        this.mediaBaseName = mediaBaseName;
    }

    @Override
    public String getRootDirectory(boolean resolve) {
        return rootDirectory;
    }

    public void setRootDirectory(String rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public String getInstallDir(boolean resolve) {
        return installDir;
    }

    public void setInstallDir(String installDir) {
        this.installDir = installDir;
    }

    @Override
    public String getDownloadUrl(boolean resolve) {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public JreBundleConfig getJreBundle() {
        return jreBundle;
    }

    public JreBundleConfig getJreConfig() {
        return jreBundle == null ? new JreBundleConfig() : jreBundle;
    }

    /**
     * The bundled JRE of an executable media file; a bundle without those settings gets their
     * defaults.
     */
    public com.install4j.config.bundle.JreBundleConfig getJreBundleConfig() {
        return jreBundle instanceof com.install4j.config.bundle.JreBundleConfig ? (com.install4j.config.bundle.JreBundleConfig)jreBundle : new com.install4j.config.bundle.JreBundleConfig();
    }

    public Architecture getArchitecture() {
        return architecture;
    }

    public void setArchitecture(Architecture architecture) {
        this.architecture = architecture;
    }

    public void setJreBundle(JreBundleConfig jreBundle) {
        this.jreBundle = jreBundle;
    }

    public DataFileMode getDataFileMode() {
        return dataFileMode;
    }

    public void setDataFileMode(DataFileMode dataFileMode) {
        this.dataFileMode = dataFileMode;
    }

    /**
     * The downloadable components that the media file holds all the same.
     */
    @Override
    public List<String> getSelectedComponentIds() {
        return selectedComponentIds;
    }

    @Override
    public List<String> getExcludedComponentIds() {
        return excludedComponentIds;
    }

    @Override
    public List<String> getIncludedComponentIds() {
        return includedComponentIds;
    }

    /**
     * The ids of the launchers the media file leaves out ("uninstaller" for the uninstaller).
     */
    public List<String> getExcludedLaunchers() {
        return excludedLaunchers;
    }

    @Override
    public List<File> getDistributionRoots() {
        return distributionRoots;
    }

    @Override
    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public void setGeneralSettings(GeneralSettings generalSettings) {
        this.generalSettings = generalSettings;
    }

    @Override
    public Components getComponents() {
        return components;
    }

    @Override
    public Applications getApplications() {
        return applications;
    }

    public void setApplications(Applications applications) {
        this.applications = applications;
    }
}
