package com.install4j.config;

import com.install4j.config.media.BaseMediaSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media files of a project in the order they are shown on the "Media" step.
 */
public class MediaConfigs {
    private final List<BaseMediaSettings> mediaSettings = new ArrayList<>();

    public List<BaseMediaSettings> getAll() {
        return Collections.unmodifiableList(mediaSettings);
    }

    public void add(BaseMediaSettings settings) {
        mediaSettings.add(settings);
    }

    public void remove(BaseMediaSettings settings) {
        mediaSettings.remove(settings);
    }

    /**
     * The media file with the given id, or null if there is none.
     */
    public BaseMediaSettings getById(String id) {
        for (BaseMediaSettings settings : mediaSettings) {
            if (settings.getId() != null && settings.getId().equals(id)) {
                return settings;
            }
        }
        return null;
    }
}
