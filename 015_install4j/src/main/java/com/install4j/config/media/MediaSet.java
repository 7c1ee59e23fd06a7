package com.install4j.config.media;

import java.util.ArrayList;
import java.util.List;

/**
 * The media files of a project, in the order of the "Media" step.
 */
public class MediaSet {
    private final List<MediaFileConfig> mediaFiles = new ArrayList<>();

    public List<MediaFileConfig> getMediaFiles() {
        return mediaFiles;
    }

    public void add(MediaFileConfig mediaFile) {
        mediaFiles.add(mediaFile);
    }

    /**
     * The position of the media file with the given ID, or -1.
     */
    public int indexOf(String mediaFileId) {
        for (int i = 0; i < mediaFiles.size(); i++) {
            if (mediaFiles.get(i).getDisplayedId().equals(mediaFileId)) {
                return i;
            }
        }
        return -1;
    }
}
