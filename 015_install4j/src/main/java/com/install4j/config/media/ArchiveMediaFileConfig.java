package com.install4j.config.media;

import com.install4j.config.ProjectConfig;
import com.install4j.media.ArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.media.MediaFileBuilder;

/**
 * An archive media file: the installation directory packed into a ZIP file for Windows or a
 * gzipped TAR file for Unix and macOS, to be extracted by the user.
 */
public class ArchiveMediaFileConfig extends MediaFileConfig {
    private final String platform;
    private MediaSettings mediaSettings;

    public ArchiveMediaFileConfig(ProjectConfig project, String id, String name, String platform) {
        super(project, id, name);
        this.platform = platform;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public boolean isArchive() {
        return true;
    }

    public boolean isZip() {
        return platform.equals("windows");
    }

    @Override
    public MediaFileBuilder createBuilder(MediaBuilder mediaBuilder) {
        return new ArchiveMediaBuilder(this, mediaBuilder);
    }

    /**
     * The settings of this media file as the builders of com.install4j.build read them.
     */
    public MediaSettings getMediaSettings() {
        if (mediaSettings == null) {
            setMediaSettings(isZip() ? new WindowsMediaSettings(getProject()) : new UnixArchiveMediaSettings(getProject()));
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
        if (isZip()) {
            return new com.install4j.windows.build.ZipMediaBuilder(getMediaSettings(), context);
        } else if (platform.equals("unix")) {
            return new com.install4j.unix.build.TarMediaBuilder(getMediaSettings(), context);
        }
        return super.createBuilder(context);
    }
}
