package com.install4j.config.media;

import com.install4j.config.bundle.BundleConfig;

/**
 * A media file that installs the application (as opposed to an archive).
 */
public interface InstallerMediaConfig extends MediaConfig {
    /**
     * How a JRE is bundled with the installer.
     */
    BundleConfig getBundleConfig();

    Bitness getBitness();
}
