/*
 * Defines the three build kinds, each with a display label, plus static helpers that map the
 * running OS to a platform key and pick media settings for it.
 */
package com.install4j.build;

import com.install4j.api.Util;
import com.install4j.config.media.BaseMediaSettings;
import com.install4j.config.media.MediaSettings;

import java.util.Collections;
import java.util.List;

public enum BuildType {
    BUILD("Build"),
    DRY_RUN("Dry run"),
    TEST_INSTALLER("Incremental test build");

    /**
     * Returns a one-element list holding the first MediaSettings entry whose platform equals the
     * current key, such as "macos" on macOS, or null when none matches.
     */
    public static List<BaseMediaSettings> selectForCurrentPlatform(List<BaseMediaSettings> mediaSettings) {
        String current = getCurrentPlatform();
        for (BaseMediaSettings baseMediaSettings : mediaSettings) {
            if (baseMediaSettings instanceof MediaSettings && baseMediaSettings.getPlatform().equals(current)) {
                return Collections.singletonList(baseMediaSettings);
            }
        }
        return null;
    }

    public static String getCurrentPlatform() {
        return Util.isWindows() ? "windows" : (Util.isMacOS() ? "macos" : "unix");
    }

    public String getLabel() {
        return label;
    }

    private String label;

    BuildType(String label) {
        this.label = label;
    }
}
