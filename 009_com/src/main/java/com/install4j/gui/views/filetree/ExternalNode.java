/*
 * Directory node for an external root, drawn with the extra-root icon in every state and carrying
 * the root's id for building paths.
 */
package com.install4j.gui.views.filetree;

import com.install4j.gui.views.files2.FilesTreeRenderer;

import javax.swing.Icon;

public class ExternalNode extends FileTreeNode {
    private String externalName;
    private boolean launcher;

    public ExternalNode(FileTreeModel model, boolean checked, String name, String externalName, boolean launcher) {
        super(model, name, null, true, checked, false);
        this.externalName = externalName;
        this.launcher = launcher;    
    }

    @Override
    public Icon getIcon() {
        return FilesTreeRenderer.EXTRA_ROOT_ICON;
    }
    
    @Override
    public Icon getClosedIcon() {
        return FilesTreeRenderer.EXTRA_ROOT_ICON;
    }

    @Override
    public Icon getOpenIcon() {
        return FilesTreeRenderer.EXTRA_ROOT_ICON;
    }

    @Override
    public String getPathSegment() {
        // In launcher mode the segment is the fixed prefix plus the root's id instead of its name;
        // setParent uses it for the paths of this node and of every node attached below it.
        return launcher ? ".i4j_external_" + externalName : getName();
    }
}
