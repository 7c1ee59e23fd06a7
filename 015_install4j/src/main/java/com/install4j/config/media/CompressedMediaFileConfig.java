package com.install4j.config.media;

import com.install4j.config.ProjectConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

/**
 * A media file whose content is compressed into the file itself, e.g. an installer: for Windows
 * the installer executable.
 */
public class CompressedMediaFileConfig extends MediaFileConfig {
    private final String platform;
    private MediaSettings mediaSettings;

    public CompressedMediaFileConfig(ProjectConfig project, String id, String name, String platform) {
        super(project, id, name);
        this.platform = platform;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public boolean isArchive() {
        return false;
    }

    /**
     * The media compiler of com.install4j.media writes archives only; installers are built by
     * com.install4j.build.MediaBuilder2.
     */
    @Override
    public MediaFileBuilder createBuilder(MediaBuilder mediaBuilder) {
        throw new UnsupportedOperationException("Media file '" + getName(true) + "' is an installer, which this media compiler does not build.");
    }

    /**
     * The settings of this media file as the builders of com.install4j.build read them.
     */
    public MediaSettings getMediaSettings() {
        if (mediaSettings == null) {
            setMediaSettings(platform.equals("windows") ? new WindowsMediaSettings(getProject()) : new UnixInstallerMediaSettings(getProject()));
        }
        return mediaSettings;
    }

    /**
     * Makes the settings (e.g. those that the Media step made) the settings of this media file.
     */
    public void setMediaSettings(MediaSettings mediaSettings) {
        this.mediaSettings = bindSettings(mediaSettings);
    }

    @Override
    public com.install4j.build.InstallerBuilder createBuilder(com.install4j.build.MediaBuilder2 context) throws com.melmedor.exceptions.BuildException {
        if (platform.equals("windows")) {
            return new com.install4j.windows.build.InstallerExeBuilder((WindowsMediaSettings) getMediaSettings(), context);
        }
        return super.createBuilder(context);
    }
}
