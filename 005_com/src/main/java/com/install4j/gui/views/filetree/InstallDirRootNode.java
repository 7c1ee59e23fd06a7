/*
 * Installation-directory node under a file set, labelled "Installation directory" with its own
 * icon. Its base name is empty, so without showExternal it adds no path element. With a non-empty
 * root id and showExternal it adds the external marker name from ExternalRootNode.
 */
package com.install4j.gui.views.filetree;

import com.install4j.gui.views.fileentry.FileTreeCellRenderer;

import javax.swing.Icon;

public class InstallDirRootNode extends ExternalRootNode {
    private String rootId;

    public InstallDirRootNode(FileTreeModel treeModel, boolean selected, String rootId, boolean showExternal) {
        super(treeModel, selected, "Installation directory", rootId, showExternal);
        this.rootId = rootId;
    }

    public Icon getLeafIcon() {
        return FileTreeCellRenderer.ICON_ROOT_INSTALLDIR;
    }

    public Icon getClosedIcon() {
        return FileTreeCellRenderer.ICON_ROOT_INSTALLDIR;
    }

    public Icon getOpenIcon() {
        return FileTreeCellRenderer.ICON_ROOT_INSTALLDIR;
    }

    public String getRootId() {
        return rootId;
    }

    @Override
    protected String getBaseName() {
        return "";
    }
}
