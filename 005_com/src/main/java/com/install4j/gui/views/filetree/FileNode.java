/*
 * Node of the file tree: a labelled file or directory whose relative install path is rebuilt from
 * its ancestors each time it is attached to a parent. Each ancestor below the tree root adds its
 * getPathName, and subclasses override that method to rename or drop their element. FileTreeModel
 * compares the resulting getPathFile with file set entries and writes it back for selected nodes.
 */
package com.install4j.gui.views.filetree;

import com.common.swing.model.TreeItem;
import com.install4j.Install4jGui;
import com.install4j.files.FileType;
import com.install4j.gui.views.treemodel.ExpandableNode;

import java.io.File;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FileNode extends ExpandableNode implements TreeItem {

    public static Icon fileIcon = Install4jGui.loadIcon("file.png");

    private String label;
    /**
     * Relative path from the tree root, set by setParent, or an empty path for the root made by
     * createRoot.
     */
    private File pathFile;
    /**
     * File on disk this node came from, or null for nodes that only come from the definition tree.
     */
    private File sourceFile;
    private boolean directory;
    private FileType itemType;

    public static FileNode createRoot(FileTreeModel treeModel) {
        FileNode rootNode = new FileNode(treeModel, "Installation directory",
                null, true, false, FileType.REGULAR);
        // The root gets no parent, so setParent never sets its path; matchesFileSet reads this
        // empty path for the top level.
        rootNode.pathFile = new File("");
        return rootNode;
    }

    public FileNode(FileTreeModel treeModel, String label, File sourceFile, boolean directory, boolean selected, FileType itemType) {
        super(treeModel, selected);
        if (label.equals("")) throw new RuntimeException();
        this.label = label;
        this.sourceFile = sourceFile;
        this.directory = directory;
        this.itemType = itemType;
    }

    public boolean isDirectory() {
        return directory;
    }

    public FileTreeModel getTreeModel() {
        return (FileTreeModel) getModel();
    }

    @Override
    public Icon getLeafIcon() {
        return directory ? closedIcon : fileIcon;
    }

    public FileType getItemType() {
        return itemType;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String getText() {
        // Executable item types show their type text in brackets before the label, as in "[<type>]
        // app"; other types show the bare label.
        return itemType.isExecutable() ? "[" + itemType.toString() + "] " + label : label;
    }

    public File getPathFile() {
        return pathFile;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public String getPathName() {
        return label;
    }

    @Override
    public void setParent(MutableTreeNode newParent) {
        super.setParent(newParent);
        // The path is fixed at attach time, so a node has to be added after its ancestors are in
        // place. Example: root > file set > install dir without root id > lib > a.jar gives "lib"
        // + separator + "a.jar", because the file set adds an empty name.
        StringBuffer fullPathName = new StringBuffer();
        TreeNode[] path = getPath();
        for (int i = 1; i < path.length; i++) {
            FileNode pathNode = (FileNode) path[i];
            // the installation directory without a root id adds no path element
            if (pathNode instanceof InstallDirRootNode && ((InstallDirRootNode) pathNode).getRootId().length() == 0) continue;
            String name = pathNode.getPathName();
            if (name.length() > 0) {
                fullPathName.append(name);
                // A separator follows each non-empty name except the one for the last path
                // element.
                if (i < path.length - 1) fullPathName.append(File.separatorChar);
            }
        }
        // When nothing was added, for example for the installation directory node itself, the path
        // becomes ".", which matchesFileSet treats like an empty parent path.
        if (fullPathName.length() == 0) fullPathName.append(".");
        pathFile = new File(fullPathName.toString());
    }

    public boolean isRootNode() {
        return false;
    }
}
