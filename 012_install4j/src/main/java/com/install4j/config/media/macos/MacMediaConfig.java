package com.install4j.config.media.macos;

import com.install4j.build.BuildContext;
import com.install4j.config.media.MediaConfig;
import com.install4j.macos.MacArchitecture;

import java.io.File;
import java.util.List;

/**
 * The settings that all macOS media files have.
 */
public interface MacMediaConfig extends MediaConfig {
    MacArchitecture getArchitecture();

    /**
     * The name of the mounted volume of a DMG.
     */
    String getVolumeName(boolean resolve);

    /**
     * Files that are put next to the application in the root of the DMG or archive.
     */
    List<File> getAdditionalFiles();

    /**
     * Whether this media file can be built with the given build (its "macos.architectures" option
     * lists the architectures that may be built; all when it is not set).
     */
    default boolean isSupportedBy(BuildContext buildContext) {
        String architectures = buildContext.getSetting("macos.architectures");
        return architectures == null || java.util.Arrays.asList(architectures.split(",")).contains(getArchitecture().getArchName());
    }
}
