package com.install4j.macos;

import com.install4j.build.BuildContext;
import com.install4j.config.media.macos.MacArchiveMediaConfig;

/**
 * Builds a macOS archive media file (DMG or gzipped TAR).
 */
public class MacArchiveBuilder extends AbstractMacBundleBuilder {
    public MacArchiveBuilder(MacArchiveMediaConfig config, BuildContext context) {
        super(config, context);
    }
}
