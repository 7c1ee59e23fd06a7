package com.install4j.config;

import com.install4j.config.media.ArchiveMediaFileConfig;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.CompressedMediaFileConfig;
import com.install4j.config.media.MediaFileConfig;
import com.install4j.config.media.MediaSettings;
import com.install4j.config.media.UnixInstallerMediaSettings;
import com.install4j.config.media.WindowsMediaSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media files of a project in the order they are shown on the "Media" step: the settings of
 * the media files of the project's media set, which the build builds and the project file holds.
 */
public class MediaConfigs {
    private final ProjectConfig project;

    public MediaConfigs(ProjectConfig project) {
        this.project = project;
    }

    public List<BaseMediaSettings> getAll() {
        List<BaseMediaSettings> mediaSettings = new ArrayList<>();
        for (MediaFileConfig mediaFile : project.getMediaSet().getMediaFiles()) {
            if (mediaFile.getMediaSettings() != null) {
                mediaSettings.add(mediaFile.getMediaSettings());
            }
        }
        return Collections.unmodifiableList(mediaSettings);
    }

    /**
     * Adds a media file with these settings to the media set: an installer for Unix installer
     * settings, else an archive (a ZIP file for Windows settings).
     */
    public void add(BaseMediaSettings settings) {
        String id = settings.getId();
        String name = settings.getDisplayName(false);
        if (settings instanceof UnixInstallerMediaSettings) {
            CompressedMediaFileConfig mediaFile = new CompressedMediaFileConfig(project, id, name, "unix");
            mediaFile.setMediaSettings((MediaSettings) settings);
            project.getMediaSet().add(mediaFile);
        } else {
            ArchiveMediaFileConfig mediaFile = new ArchiveMediaFileConfig(project, id, name, settings instanceof WindowsMediaSettings ? "windows" : "unix");
            mediaFile.setMediaSettings((MediaSettings) settings);
            project.getMediaSet().add(mediaFile);
        }
    }

    public void remove(BaseMediaSettings settings) {
        project.getMediaSet().getMediaFiles().removeIf(mediaFile -> mediaFile.getMediaSettings() == settings);
    }

    /**
     * The media file with the given id, or null if there is none.
     */
    public BaseMediaSettings getById(String id) {
        for (BaseMediaSettings settings : getAll()) {
            if (settings.getId() != null && settings.getId().equals(id)) {
                return settings;
            }
        }
        return null;
    }
}
