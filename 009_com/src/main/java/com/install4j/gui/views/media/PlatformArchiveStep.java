package com.install4j.gui.views.media;

/**
 * The page of the media wizard for the archive media type of one platform.
 */
public abstract class PlatformArchiveStep extends PlatformStep {

    protected PlatformArchiveStep(String title) {
        super(title);
    }

    protected abstract String getArchivePlatformId();

    @Override
    protected String getPlatformId() {
        return getArchivePlatformId();
    }
}
