package com.install4j.config.media;

import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;
import com.install4j.config.jre.JreBundleConfig;
import com.install4j.config.jre.JreSettings;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

/**
 * One media file of the project: its platform ("windows", "macos" or "unix"), its name and ID,
 * and the JRE that is bundled with it. The subclasses create the builder for their kind.
 */
public abstract class MediaFileConfig extends ProjectNode {
    private final String id;
    private String name;
    private JreBundleConfig jreBundleConfig = new JreBundleConfig();
    private JreSettings jreSettings;
    private String additionalIds = "";
    private String updateCategory = "";
    private BaseMediaSettings mediaSettings;

    protected MediaFileConfig(ProjectConfig project, String id, String name) {
        super(project);
        this.id = id;
        this.name = name;
        jreSettings = new JreSettings(project);
    }

    /**
     * The kind of media file as the build compares it: its platform.
     */
    public String getType() {
        return getPlatform();
    }

    /**
     * How the media file finds its JRE (fixed or downloaded).
     */
    public JreSettings getJreSettings() {
        return jreSettings;
    }

    /**
     * The same as {@link #getJreSettings()}.
     */
    public JreSettings getJreBundle() {
        return jreSettings;
    }

    public void setJreSettings(JreSettings jreSettings) {
        this.jreSettings = jreSettings;
    }

    /**
     * Further media file IDs, comma-separated, under which the update descriptor lists this file.
     */
    public String getAdditionalIds() {
        return additionalIds;
    }

    public void setAdditionalIds(String additionalIds) {
        this.additionalIds = additionalIds;
    }

    public boolean hasAdditionalIds() {
        return additionalIds != null && additionalIds.trim().length() > 0;
    }

    /**
     * The category that the update descriptor gives this media file.
     */
    public String getUpdateCategory() {
        return updateCategory;
    }

    public void setUpdateCategory(String updateCategory) {
        this.updateCategory = updateCategory;
    }

    public abstract String getPlatform();

    public abstract MediaFileBuilder createBuilder(MediaBuilder mediaBuilder);

    /**
     * The builder of the build engine com.install4j.build.MediaBuilder2 for this media file; the
     * kinds of media file that this engine does not build fail the build.
     */
    public com.install4j.build.InstallerBuilder createBuilder(com.install4j.build.MediaBuilder2 context) throws com.melmedor.exceptions.BuildException {
        throw new com.melmedor.exceptions.BuildException("Media file '" + getName(true) + "' of type " + getType() + " cannot be built by this build engine.");
    }

    /**
     * Archives are unpacked by the user, installers install themselves.
     */
    public abstract boolean isArchive();

    /**
     * Media files that can only be built with a multi-platform license: the Windows edition
     * builds the media files for Windows only.
     */
    public boolean isMultiPlatformOnly() {
        return !"windows".equals(getPlatform());
    }

    public String getDisplayedId() {
        return id;
    }

    /**
     * The name; once the media file has its settings, the name that they hold (the Media step
     * edits it there).
     */
    public String getName(boolean resolve) {
        return resolve(mediaSettings != null ? mediaSettings.getDisplayName(false) : name, resolve);
    }

    public void setName(String name) {
        this.name = name;
        if (mediaSettings != null) {
            mediaSettings.setDisplayName(name);
        }
    }

    /**
     * The settings of this media file that the Media step shows and the builders read; null for a
     * kind without them.
     */
    public BaseMediaSettings getMediaSettings() {
        return mediaSettings;
    }

    /**
     * Makes the settings those of this media file: they get its id, name, platform and JRE.
     */
    protected <T extends BaseMediaSettings> T bindSettings(T settings) {
        settings.setId(id);
        settings.setDisplayName(getName(false));
        settings.setPlatform(getPlatform());
        settings.setJreSettings(getJreSettings());
        mediaSettings = settings;
        return settings;
    }

    public JreBundleConfig getJreBundleConfig() {
        return jreBundleConfig;
    }

    public void setJreBundleConfig(JreBundleConfig jreBundleConfig) {
        this.jreBundleConfig = jreBundleConfig;
    }

    /**
     * The launchers of the project that go into this media file.
     */
    public java.util.List<com.install4j.config.launcher.ConfigResource> getIncludedLauncherConfigs() {
        return getProject().getLaunchersConfig().getItems();
    }
}
