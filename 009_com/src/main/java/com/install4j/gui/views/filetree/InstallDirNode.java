/*
 * Directory node for the installation directory, drawn with the installation-root icon in every
 * state; setParent skips it, so paths below it start without its name.
 */
package com.install4j.gui.views.filetree;

import com.install4j.gui.views.files2.FilesTreeRenderer;

import javax.swing.Icon;

public class InstallDirNode extends FileTreeNode {
    public InstallDirNode(FileTreeModel model, boolean checked) {
        super(model, "Installation directory", null, true, checked, false);
    }

    @Override
    public Icon getIcon() {
        return FilesTreeRenderer.ROOT_INSTALLDIR_ICON;
    }
    
    @Override
    public Icon getClosedIcon() {
        return FilesTreeRenderer.ROOT_INSTALLDIR_ICON;
    }

    @Override
    public Icon getOpenIcon() {
        return FilesTreeRenderer.ROOT_INSTALLDIR_ICON;
    }
}
