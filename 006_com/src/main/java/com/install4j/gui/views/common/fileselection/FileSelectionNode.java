/*
 * Checkable tree node for one file or folder under the installation directory, holding its display
 * name, its relative path and, where known, the real file on disk. The relative path is recomputed
 * from the folders along the tree path whenever the node gets a parent. Selecting a node makes it
 * display as a leaf and collapses it, so the whole folder counts as chosen, and reports the change
 * to the model's listener once loading is done.
 */
package com.install4j.gui.views.common.fileselection;

import com.welneria.framework.classpath.FileNode;
import com.welneria.framework.gui.checktree.CheckNode;
import com.install4j.Install4JGUIHelper;

import java.io.File;

import javax.swing.Icon;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class FileSelectionNode extends CheckNode implements FileNode {

    public static Icon ICON_FOLDER_CLOSED = Install4JGUIHelper.loadIcon("folder_closed.png");
    public static Icon ICON_FOLDER_OPEN = Install4JGUIHelper.loadIcon("folder_open.png");
    public static Icon ICON_FILE = Install4JGUIHelper.loadIcon("file.png");

    private String name;
    private File file;
    private File realFile;
    private boolean directory;
    private boolean selected = false;
    private boolean launcher;

    /**
     * The root is not added under another node, so its "." path is set here directly.
     */
    public static FileSelectionNode createRootNode(FileSelectionModel fileTreeModel) {
        FileSelectionNode ret = new FileSelectionNode(fileTreeModel, "Installation directory", null, true, false, false);
        ret.file = new File(".");
        return ret;
    }

    /**
     * The selected flag is stored directly, so the initial selection fires no events.
     */
    public FileSelectionNode(FileSelectionModel fileTreeModel, String name, File realFile, boolean directory, boolean selected, boolean launcher) {
        super(fileTreeModel, null);
        this.name = name;
        this.realFile = realFile;
        this.directory = directory;
        this.selected = selected;
        this.launcher = launcher;
    }

    public boolean isDirectory() {
        return directory;
    }

    public FileSelectionModel getFileTreeModel() {
        return (FileSelectionModel) getModel();
    }

    public Icon getClosedIcon() {
        return ICON_FOLDER_CLOSED;
    }

    public Icon getLeafIcon() {
        return directory ? ICON_FOLDER_CLOSED : ICON_FILE;
    }

    public Icon getOpenIcon() {
        return ICON_FOLDER_OPEN;
    }

    public boolean isLauncher() {
        return launcher;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return launcher ? "[Launcher] " + name : name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isBold() {
        return false;
    }

    public File getFile() {
        return file;
    }

    public File getRealFile() {
        return realFile;
    }

    /**
     * A selected folder shows as a leaf, hiding its contents.
     */
    public boolean isLeaf() {
        return selected || super.isLeaf();
    }

    /**
     * Does nothing without a model. On an actual change it collapses a newly selected node,
     * notifies the listener only when the model is ready, repaints the node and ends any edit; the
     * model must have a tree set by then.
     */
    public void setSelected(boolean selected, boolean notify) {
        if (getFileTreeModel() == null) {
            return;
        }

        boolean modified = this.selected != selected;

        this.selected = selected;

        if (modified) {
            FileSelectionModel fileTreeModel = getFileTreeModel();
            if (selected) {
                fileTreeModel.getTree().collapsePath(new TreePath(getPath()));
            }
            if (fileTreeModel.isReady()) {
                fileTreeModel.getModificationListener().fileSelectionModified();
            }
            fileTreeModel.nodeChanged(FileSelectionNode.this);
            fileTreeModel.getTree().stopEditing();

        }
    }

    /**
     * Segments skip the root and this node, folders with empty names are left out, and this node's
     * name ends the path.
     */
    public void setParent(MutableTreeNode newParent) {
        super.setParent(newParent);
        StringBuffer buf = new StringBuffer();
        TreeNode[] path = this.getPath();
        // A node with no parent gets the root path ".".
        if (path.length == 1) {
            file = new File(".");
        } else {
            for (int i = 1; i < path.length - 1; i++) {
                FileSelectionNode folder = (FileSelectionNode) path[i];
                if (folder.name.length() > 0) {
                    buf.append(path[i]);
                    buf.append(File.separatorChar);
                }

            }
            buf.append(name);

            file = new File(buf.toString());
        }


    }

    /**
     * Checks this node too, not only its ancestors.
     */
    public boolean hasSelectedAncestor() {
        TreeNode[] path = this.getPath();
        for (int i = 0; i < path.length; i++) {
            FileSelectionNode folder = (FileSelectionNode) path[i];
            if (folder.isSelected()) {
                return true;
            }
        }
        return false;
    }

}
