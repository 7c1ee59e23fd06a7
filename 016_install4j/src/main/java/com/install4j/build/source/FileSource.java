package com.install4j.build.source;

import com.install4j.build.InstallerBuilder;
import com.install4j.build.bundle.BundleBuilder;

/**
 * Where the files of a media file are installed from the point of view of custom code; one for each
 * kind of media file.
 */
public abstract class FileSource extends BundleBuilder {
    private final InstallerBuilder builder;

    protected FileSource(InstallerBuilder builder) {
        this.builder = builder;
    }

    public InstallerBuilder getBuilder() {
        return builder;
    }
}
