package com.install4j.gui.views.media;

import com.install4j.config.Project;
import com.install4j.mediatype.Media;

import javax.swing.Icon;

/**
 * The page of the media wizard for the media types of one platform.
 */
public abstract class PlatformStep extends MediaTypeView {
    private Project config;

    protected PlatformStep(String platformName) {
        super(platformName);
    }

    protected abstract String getPlatformId();

    public abstract Icon getIcon();

    public boolean supportsPreview() {
        return true;
    }

    public MediaContext getWizardContext() {
        return getViewContext();
    }

    /**
     * Makes the given media file the one this page edits.
     */
    protected void setPlatform(Media media) {
        setMedia(media);
    }

    public Project getConfig() {
        return config;
    }

    public void setConfig(Project config) {
        this.config = config;
    }
}
