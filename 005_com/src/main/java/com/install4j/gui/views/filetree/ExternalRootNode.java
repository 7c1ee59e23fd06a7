/*
 * Tree node for a directory root outside the installation directory, shown with the extra-root
 * icon when closed, open or a leaf. With showExternal set it adds the marker name ".i4j_external_"
 * plus its id to the paths of its descendants. Otherwise it adds getBaseName, which is the label
 * here.
 */
package com.install4j.gui.views.filetree;

import com.install4j.files.FileType;
import com.install4j.gui.views.fileentry.FileTreeCellRenderer;

import javax.swing.Icon;

public class ExternalRootNode extends FileNode {
    private String externalId;
    private boolean showExternal;

    public ExternalRootNode(FileTreeModel treeModel, boolean selected, String label, String externalId, boolean showExternal) {
        super(treeModel, label, null, true, selected, FileType.REGULAR);
        this.externalId = externalId;
        this.showExternal = showExternal;
    }

    public Icon getLeafIcon() {
        return FileTreeCellRenderer.ICON_ROOT_EXTRA;
    }

    public Icon getClosedIcon() {
        return FileTreeCellRenderer.ICON_ROOT_EXTRA;
    }

    public Icon getOpenIcon() {
        return FileTreeCellRenderer.ICON_ROOT_EXTRA;
    }

    @Override
    public String getPathName() {
        // Example: id "x" with showExternal gives ".i4j_external_x", the same string
        // FileTreeModel.buildChildren passes to matchesFileSet for this root.
        return showExternal ? ".i4j_external_" + externalId : getBaseName();
    }

    @Override
    public boolean isRootNode() {
        return true;
    }

    /**
     * Name used when showExternal is off; InstallDirRootNode returns empty here, so it adds no
     * path element.
     */
    protected String getBaseName() {
        return getLabel();
    }
}
