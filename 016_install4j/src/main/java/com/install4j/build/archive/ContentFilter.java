package com.install4j.build.archive;

import com.install4j.config.media.MediaSettings;

import java.util.Set;

/**
 * Decides which content sets a media file leaves out.
 */
public class ContentFilter {
    private ContentFilter() {
    }

    /**
     * A content set is excluded when the media file excludes every component in it. The empty set
     * (content of no component) is never excluded.
     */
    public static boolean isExcluded(Set<Integer> contentSet, MediaSettings mediaSettings) {
        if (contentSet.isEmpty()) {
            return false;
        }
        Set<String> excluded = mediaSettings.getExcludedComponents();
        for (Integer component : contentSet) {
            if (!excluded.contains(String.valueOf(component))) {
                return false;
            }
        }
        return true;
    }
}
