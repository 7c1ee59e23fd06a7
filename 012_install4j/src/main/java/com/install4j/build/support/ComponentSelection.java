package com.install4j.build.support;

import com.install4j.build.ComponentFileSets;

import java.util.Set;

/**
 * The content of a media file for a selection of components: entries of components outside the
 * selection are left out, directories get 0755 and files 0644 unless they have their own mode.
 */
public class ComponentSelection implements ContentPermissions {
    private final ContentEntry root;
    private final ComponentFileSets componentFileSets;
    private final Set<Integer> componentIds;

    public ComponentSelection(ContentEntry root, ComponentFileSets componentFileSets, Set<Integer> componentIds) {
        this.root = root;
        this.componentFileSets = componentFileSets;
        this.componentIds = componentIds;
    }

    @Override
    public int getMode(ContentEntry entry) {
        if (entry.getMode() >= 0) {
            return entry.getMode();
        }
        return entry.isDirectory() ? 0755 : 0644;
    }

    @Override
    public boolean isIncluded(ContentEntry entry) {
        return entry.getComponentId() == null || componentIds.contains(entry.getComponentId());
    }

    public ContentEntry getRoot() {
        return root;
    }

    public ComponentFileSets getComponentFileSets() {
        return componentFileSets;
    }
}
