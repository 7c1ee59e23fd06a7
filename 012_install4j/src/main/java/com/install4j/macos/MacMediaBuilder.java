package com.install4j.macos;

import com.install4j.build.ProjectBuilder;
import com.install4j.config.media.MediaConfig;
import com.install4j.config.media.macos.MacMediaConfig;

import org.jetbrains.annotations.NotNull;

/**
 * A builder of macOS media files.
 */
public interface MacMediaBuilder {
    @NotNull
    String getPlatformId();

    /**
     * Whether this media file can be built by this build.
     */
    boolean isSupported();

    @NotNull
    MacArchitecture getArchitecture();

    @NotNull
    ProjectBuilder getProjectBuilder();

    MediaConfig getMediaConfig();

    MacMediaConfig getMacMediaConfig();
}
