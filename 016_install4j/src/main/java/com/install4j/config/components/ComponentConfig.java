package com.install4j.config.components;

import com.install4j.config.ConfigItem;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * An installable component of the distribution.
 */
public class ComponentConfig extends ProjectNode implements ConfigItem {
    private String id;
    private String displayName = "";
    private boolean downloadable;

    public ComponentConfig(ProjectConfig project) {
        super(project);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName(boolean resolve) {
        return resolve(displayName, resolve);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
}
