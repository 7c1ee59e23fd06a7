/*
 * Checkable tree node for one file or directory whose relative path is recomputed from the
 * segments above it whenever it is attached. The model builds nodes top-down, so each node's path
 * is set before its own children are added. A launcher flag marks entries inserted from launcher
 * settings and prefixes the shown name.
 */
package com.install4j.gui.views.filetree;

import com.ui.widgets.label.Labeled;
import com.install4j.Dialogs;
import com.install4j.gui.views.treemodel.DirectoryTreeNode;

import java.io.File;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class FileTreeNode extends DirectoryTreeNode implements Labeled {
    public static Icon fileIcon = Dialogs.loadIcon("file.png");

    private String name;
    /**
     * Relative path derived in setParent; the root never gets a parent, so createRoot sets its
     * value.
     */
    private File file;
    private File sourceFile;
    private boolean directory;
    private boolean launcher;

    public static FileTreeNode createRoot(FileTreeModel model) {
        FileTreeNode root = new FileTreeNode(model, "Installation directory", null, true, false, false);
        // An empty path lets isMarked treat names under the root as bare paths.
        root.file = new File("");
        return root;
    }

    public FileTreeNode(FileTreeModel model, String name, File sourceFile, boolean directory, boolean checked, boolean launcher) {
        super(model, checked);
        if (name.equals("")) throw new RuntimeException();
        this.name = name;
        this.sourceFile = sourceFile;
        this.directory = directory;
        this.launcher = launcher;
    }

    public boolean isDirectory() {
        return directory;
    }

    public FileTreeModel getFileTreeModel() {
        return (FileTreeModel)getModel();
    }

    @Override
    public Icon getIcon() {
        return directory ? folderClosedIcon : fileIcon;
    }

    public boolean isLauncher() {
        return launcher;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return launcher ? "[Launcher] " + name : name;
    }

    public File getFile() {
        return file;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public String getPathSegment() {
        return name;
    }

    /**
     * Only this node's path is refreshed, so descendants keep their old paths if a subtree is
     * moved. E.g. root, InstallDirNode, lib, a.jar gives lib plus separator plus a.jar, and the
     * install directory node itself gives ".".
     */
    @Override
    public void setParent(MutableTreeNode newParent) {
        super.setParent(newParent);
        // recompute the relative file path from the path segments below the root
        StringBuffer buffer = new StringBuffer();
        TreeNode[] path = getPath();
        for (int i = 1; i < path.length; i++) {
            FileTreeNode node = (FileTreeNode)path[i];
            if (!(node instanceof InstallDirNode)) {
                String pathSegment = node.getPathSegment();
                if (pathSegment.length() > 0) {
                    buffer.append(pathSegment);
                    // No separator follows the last segment.
                    if (i < path.length - 1) buffer.append(File.separatorChar);
                }
            }
        }
        if (buffer.length() == 0) {
            buffer.append(".");
        }
        file = new File(buffer.toString());
    }
}
