package com.install4j.build.source;

import com.install4j.build.InstallerBuilder;

/**
 * Files of a macOS application bundle are installed below Contents/Resources/app of the bundle.
 */
public class MacFileSource extends FileSource {
    public static final String BUNDLE_PREFIX = "Contents/Resources/app/";

    public MacFileSource(InstallerBuilder builder) {
        super(builder);
    }

    @Override
    protected String getInstallationPrefix() {
        return BUNDLE_PREFIX;
    }
}
