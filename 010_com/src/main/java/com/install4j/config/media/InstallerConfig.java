package com.install4j.config.media;

import com.install4j.config.jre.JreBundleConfig;

import java.util.List;

/**
 * The settings of a media file that installs the project.
 */
public interface InstallerConfig extends MediaConfig {
    String getId();

    /**
     * "windows", "macos" or "unix".
     */
    String getPlatform();

    /**
     * The extension of the media file, e.g. ".tar.gz".
     */
    String getFileExtension();

    /**
     * The bundled JRE, or null for none.
     */
    JreBundleConfig getJreBundle();

    String getInstallDir(boolean resolve);

    List<String> getIncludedComponentIds();
}
