package com.install4j.macos;

import com.install4j.build.BuildContext;
import com.install4j.config.media.macos.MacInstallerMediaConfig;

/**
 * Builds a macOS installer media file: the installer bundle in a disk image.
 */
public class MacInstallerBuilder extends MacDmgInstallerBuilder {
    public MacInstallerBuilder(MacInstallerMediaConfig config, BuildContext context) {
        super(config, context);
    }
}
