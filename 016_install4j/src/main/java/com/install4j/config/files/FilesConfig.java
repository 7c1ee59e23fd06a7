package com.install4j.config.files;

import com.install4j.config.ConfigItem;
import com.install4j.config.components.ArchiveConfig;
import com.install4j.config.components.ComponentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of the project: the roots that the distribution tree installs into, the file sets and
 * the installation components.
 */
public class FilesConfig {
    private final List<FileRoot> roots = new ArrayList<FileRoot>();
    private final List<ConfigItem> fileSets = new ArrayList<ConfigItem>();
    private final List<ArchiveConfig> components = new ArrayList<ArchiveConfig>();

    public List<FileRoot> getRoots() {
        return roots;
    }

    public List<ConfigItem> getFileSets() {
        return fileSets;
    }

    public List<ArchiveConfig> getComponents() {
        return components;
    }

    /**
     * The component with the id, or null.
     */
    public ComponentConfig getComponent(String id) {
        for (ArchiveConfig component : components) {
            if (component.getId().equals(id)) {
                return component;
            }
        }
        return null;
    }

    /**
     * The ids of the components that the installer downloads on demand, as a new list.
     */
    public List<String> getOnDemandComponentIds() {
        List<String> ids = new ArrayList<String>();
        for (ArchiveConfig component : components) {
            if (component.isDownloadable()) {
                ids.add(component.getId());
            }
        }
        return ids;
    }
}
