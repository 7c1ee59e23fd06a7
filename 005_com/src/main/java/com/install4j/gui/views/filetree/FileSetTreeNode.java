/*
 * Top-level node for one file set, identified by its id. Its path is fixed to ".i4j_fileset_" plus
 * the id instead of being derived from ancestors. It adds nothing to the paths of its descendants,
 * so files below it get paths relative to the installation directory. The empty id selects the
 * default file set icon.
 */
package com.install4j.gui.views.filetree;

import com.install4j.files.FileType;
import com.install4j.gui.views.fileentry.FileTreeCellRenderer;

import java.io.File;

import javax.swing.Icon;

public class FileSetTreeNode extends FileNode {

    private String fileSetId;
    private File fileSetDirectory;

    /**
     * FileTreeModel.isFileSetInUse uses this too, so a selected file set and its saved filter
     * entry share the same form.
     */
    public static String toFileSetDirectory(String id) {
        return ".i4j_fileset_" + id;
    }

    public FileSetTreeNode(FileTreeModel treeModel, boolean selected, String label, String id) {
        super(treeModel, label, null, true, selected, FileType.REGULAR);
        fileSetId = id;
        fileSetDirectory = new File(FileSetTreeNode.toFileSetDirectory(id));
    }

    public Icon getLeafIcon() {
        return selectIcon();
    }

    public Icon getClosedIcon() {
        return selectIcon();
    }

    public Icon getOpenIcon() {
        return selectIcon();
    }

    private Icon selectIcon() {
        return fileSetId.length() == 0 ? FileTreeCellRenderer.ICON_FILESET_DEFAULT : FileTreeCellRenderer.ICON_FILESET_EXTRA;
    }

    public String getFileSetId() {
        return fileSetId;
    }

    public File getPathFile() {
        return fileSetDirectory;
    }

    @Override
    public String getPathName() {
        return "";
    }

    @Override
    public boolean isRootNode() {
        return true;
    }
}
