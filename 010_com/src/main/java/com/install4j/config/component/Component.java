package com.install4j.config.component;

/**
 * An installation component; a downloadable one is fetched by the installer when selected.
 */
public class Component extends ComponentNode {
    private boolean downloadable;

    public Component(String id, String name) {
        super(id, name);
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
}
