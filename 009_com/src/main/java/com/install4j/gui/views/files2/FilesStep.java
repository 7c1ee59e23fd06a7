/*
 * Panel that shows and edits the tree of directories and files that the installer installs.
 * createTree and createActions build the shared helpers: a ConfigEditor for leaf data, a
 * FileChooser and the add-root action. The methods that use these helpers depend on those two
 * creation methods having run first. The model is a FilesTreeView and the labels come from a
 * FilesTreeRenderer. The permission overrides protect the first top-level node (the default
 * directory). They also keep root nodes apart from ordinary folders and files when the user drags
 * and drops. commitEdit and markModified stamp lastChangeTime so callers can tell when the tree
 * last changed.
 */
package com.install4j.gui.views.files2;

import com.install4j.Dialogs;
import com.install4j.gui.views.DistributionView;
import com.install4j.gui.views.nodes.DataNode;
import com.install4j.gui.views.nodes.DefaultDirNode;
import com.install4j.gui.views.nodes.InstallFileNode;
import com.install4j.gui.views.nodes.UnixPathNode;
import com.install4j.gui.views.tree.DefinitionTreePanel;
import com.install4j.gui.views.tree.EntryNode;
import com.install4j.gui.views.tree.EntryTreeModel;
import com.install4j.gui.views.tree.FolderNode;
import com.install4j.gui.views.tree.NodeCellRenderer;
import com.install4j.gui.views.tree.TextNode;
import com.install4j.gui.views.files2.FileChooser;
import com.ui.widgets.DialogResult;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

/**
 * This is the step containing the tree of files and directories that is installed by the end user.
 */
public class FilesStep extends DefinitionTreePanel {

    private AddRootAction addRootAction;
    private FolderPropertiesDialog folderDialog;
    private ConfigEditor treeHandler;
    private FileChooser fileChooser;
    /**
     * Starts at a large negative value, so it compares below any System.currentTimeMillis()
     * reading until the first edit or modification.
     */
    public long lastChangeTime = -9223372036854775807L;

    public FilesStep(DistributionView context) {
        super(context);
    }

    @Override
    public void commitEdit() {
        super.commitEdit();
        lastChangeTime = System.currentTimeMillis();
    }

    /**
     * One chooser is shared by all callers, so the filter and the directories-only flag are reset
     * on every call; otherwise a previous caller's settings would carry over.
     */
    public FileChooser getFileChooser(boolean directoriesOnly) {
        fileChooser.setFileFilter(null);
        fileChooser.setDirectoriesOnly(directoriesOnly);
        return fileChooser;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    @Override
    public void markModified() {
        super.markModified();
        lastChangeTime = System.currentTimeMillis();
    }

    /**
     * Clears the editor's data by passing null, then attaches it to the current parent frame
     * again.
     */
    @Override
    public void refreshDefinitions() {
        treeHandler.setData(null);
        treeHandler.setFrame(getParentFrame());
    }

    @Override
    public void setActionsEnabled(boolean enabled) {
        super.setActionsEnabled(enabled);
        // addRootAction only exists after createActions, so this must not run earlier.
        addRootAction.setEnabled(enabled);
    }

    @Override
    protected EntryTreeModel createTreeModel() {
        return new FilesTreeView(this);
    }

    @Override
    protected NodeCellRenderer createRenderer() {
        return new FilesTreeRenderer(this);
    }

    @Override
    protected void editLeaf(TextNode node) {
        // Leaves edited here must be DataNodes; the node's data bean goes to the ConfigEditor,
        // which is then shown against the parent frame.
        treeHandler.setData(((DataNode)node).getData());
        treeHandler.setFrame(this.getParentFrame());
    }

    @Override
    protected void editFolder(FolderNode node) {
        // Only Unix path folders have editable properties; other folder nodes are ignored.
        if (node instanceof UnixPathNode) {
            UnixPathNode pathNode = (UnixPathNode) node;
            // The dialog is created on first use and reused afterwards, so setMode must load the
            // current node's mode each time.
            if (folderDialog == null) folderDialog = new FolderPropertiesDialog(getParentFrame()); 
            folderDialog.setMode(pathNode.getFileMode());
            folderDialog.setVisible(true);
            if (!folderDialog.isCancelled()) {
                final String mode = folderDialog.getMode();
                // Marks the tree modified only when the mode really changes: editing "755" to
                // "700" marks it, while confirming "755" unchanged does not.
                if (!mode.equals(pathNode.getFileMode())) {
                    pathNode.setFileMode(mode);
                    markModified();
                }
            }
        }
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected FolderNode getDefaultParent() {
        // FilesTreeView.rebuildRootNodes always puts the DefaultDirNode at index 0, so new content
        // goes under the default installation directory.
        return (FolderNode) ((EntryNode) getTreeModel().getRoot()).getChildAt(0);
    }

    @Override
    protected boolean canEditPath(TreePath path) {
        // A root node can be renamed, and so can anything deeper than a top-level node. For
        // example, [root, DefaultDirNode] has a count of 2 and is refused, while [root,
        // DefaultDirNode, lib] has a count of 3 and is allowed.
        return super.canEditPath(path) && (path.getLastPathComponent() instanceof InstallFileNode || path.getPathCount() > 2);
    }

    @Override
    protected boolean canEditValue(TreePath path) {
        // Root nodes may be edited as a path, but they have no value to edit.
        return super.canEditValue(path) && !(path.getLastPathComponent() instanceof InstallFileNode);
    }

    @Override
    protected boolean canDeletePath(TreePath path) {
        // The default installation directory is permanent; it can't be deleted or dragged (see
        // also canDragPath).
        return super.canDeletePath(path) && !(path.getLastPathComponent() instanceof DefaultDirNode);
    }

    @Override
    protected boolean canDragPath(TreePath path) {
        return super.canDragPath(path) && !(path.getLastPathComponent() instanceof DefaultDirNode);
    }

    @Override
    protected boolean isDropRejected(EntryNode destination, EntryNode source) {
        // A root node can only accept another root as a drop target; any folder or file dropped on
        // it is rejected before the superclass rules apply.
        if (destination instanceof InstallFileNode && !(source instanceof InstallFileNode)) {
            return true;
        }
        return super.isDropRejected(destination, source);
    }

    @Override
    protected boolean canDropInside(EntryNode destination, EntryNode source) {
        // Nothing is dropped inside a root node itself.
        if (destination instanceof InstallFileNode) {
            return false;
        }
        return super.canDropInside(destination, source);
    }

    @Override
    protected boolean canDropBetween(EntryNode destination, EntryNode source) {
        // Roots may not be placed between text or Unix path nodes, which keeps them at the top
        // level; the default directory never moves.
        if (source instanceof DefaultDirNode) return false;
        if (destination instanceof TextNode || destination instanceof UnixPathNode) {
            if (source instanceof InstallFileNode) {
                return false;
            }
        }
        return super.canDropBetween(destination, source);
    }

    @Override
    public void startEditing() {
        // Guards editing started from outside the normal path checks, so that the default
        // directory node can't be renamed by that route either.
        if (canEditPath(getTree().getSelectionPath())) {
            super.startEditing();
        }
    }

    public AddRootAction getAddRootAction() {
        return addRootAction;
    }

    @Override
    protected void createActions() {
        super.createActions();
        addRootAction = new AddRootAction(this);
    }

    @Override
    protected void createTree() {
        super.createTree();
        // Both helpers are built after the superclass has created the tree; getFileChooser,
        // refreshDefinitions and editLeaf rely on them existing.
        treeHandler = new ConfigEditor(getParentFrame(), this);
        fileChooser = new FileChooser((DistributionView) getContext());
    }

    @Override
    protected String getFolderLabel() {
        return "Add Files";
    }

    @Override
    protected String getEntryLabel() {
        return "Add directories and files to the distribution tree";
    }

    @Override
    protected boolean isRootEditable() {
        return false;
    }

    public void addInstallationRoot() {
        DialogResult result = Dialogs.showOptionDialog(getParentFrame(),
                "<html>" +
                        "If you add a new installation root, you have to do one of the following:<br>" +
                        "<br><table border=0>" +
                        "<tr><td valign=top>*</td><td>Enter an absolute path that you know that exists when the files are installed.</tr>" +
                        "<tr><td valign=top>*</td><td>Enter an installer variable (a variable with prefix \"installer:\" such as <b>${installer:rootDir}</b><br> that you resolve yourself in the installer, e.g. with a customizable location screen.</td>" +
                        "<tr><td valign=top>*</td><td>Enter one of the predefined installer system variables, such as <b>${installer:sys.userHome}</b>.<br>These variables are available from the variable chooser.</td>" +
                        "</table><br>If an installation root cannot be bound at runtime, the contained files will not be installed.<br><br>Do you wish to proceed?",
                DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
        // The root is only added on YES; it is appended under the model root, beside the default
        // directory node.
        if (result == DialogResult.YES) {
            addNode(new com.install4j.beans.Root(getParentFrame().getProject()), (FolderNode) getTreeModel().getRoot());
        }
    }

    @Override
    protected void onEditStart(JTextField editor, Object node) {
        // The editor is told to offer installer runtime variables only while a root node's name is
        // being edited, because root names are bound at install time.
        editor.putClientProperty("showInstallerRuntimeVariables", node instanceof InstallFileNode);
    }
}
