package com.install4j.media.support;

import com.install4j.media.content.ComponentSets;

import java.util.HashSet;
import java.util.Set;

/**
 * Selects the files of no component and those of the included components; only the sets whose
 * components are all included are written.
 */
public class ComponentContentSelection implements ContentSelection {
    private final FileTreeNode root;
    private final ComponentSets componentSets;
    private final Set<Integer> includedIds = new HashSet<Integer>();

    public ComponentContentSelection(FileTreeNode root, ComponentSets componentSets, Set<Integer> includedIds) {
        this.root = root;
        this.componentSets = componentSets;
        this.includedIds.addAll(includedIds);
        this.includedIds.add(0);
    }

    @Override
    public boolean isSelected(FileTreeNode file) {
        return includedIds.containsAll(file.getComponentIds()) && componentSets.getFiles(file.getComponentIds()).contains(file);
    }

    @Override
    public int getFileMode(FileTreeNode file) {
        return file.getFile() != null && file.getFile().canExecute() ? 0755 : 0644;
    }

    @Override
    public int getDirectoryMode(FileTreeNode directory) {
        return 0755;
    }
}
