package com.install4j.config.component;

/**
 * A component that the user may leave out; a downloadable one is not in the media file but is
 * downloaded by the installer when it is selected.
 */
public class OptionalComponentDefinition extends ComponentDefinition {
    private boolean downloadable;

    public OptionalComponentDefinition(String id, String name, boolean downloadable) {
        super(id, name);
        this.downloadable = downloadable;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
}
