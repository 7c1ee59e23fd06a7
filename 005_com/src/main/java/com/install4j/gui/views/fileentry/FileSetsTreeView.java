/*
 * Tree panel for the distribution tree of file sets, installation roots, directories and
 * permission nodes. initFields builds its actions. initTree then builds the entry editor, file
 * chooser and popup menu, and registerComponents binds shortcuts; initialize relies on the editor
 * that initTree creates. Type checks on the last node of a TreePath decide what may be renamed,
 * edited, deleted or dragged, and where a dragged node may be dropped. Refreshes and model changes
 * stamp lastUpdateTime, which other code reads through getLastUpdateTime.
 */
package com.install4j.gui.views.fileentry;

import com.ui.widgets.DialogResult;
import com.common.gui.swing.Shortcuts;
import com.common.gui.components.StyledPopupMenu;
import com.install4j.Install4jGui;
import com.install4j.files.FileSet;
import com.install4j.files.RootFileSet;
import com.install4j.gui.views.FilesStepPanel;
import com.install4j.gui.views.common.IdDisplayable;
import com.install4j.gui.views.definitiontree.ContentNode;
import com.install4j.gui.views.definitiontree.DefinitionNodeRenderer;
import com.install4j.gui.views.definitiontree.DefinitionTreeNode;
import com.install4j.gui.views.definitiontree.EntryTreeModel;
import com.install4j.gui.views.definitiontree.EntryTreePanel;
import com.install4j.gui.views.definitiontree.NamedNode;
import com.install4j.gui.views.definitiontree.action.TreeCommandAction;
import com.install4j.gui.views.files.DefinitionStep;
import com.install4j.gui.views.filechooser.DistributionFileChooser;
import com.install4j.gui.views.nodes.DefaultFileSetNode;
import com.install4j.gui.views.nodes.DirectoryNode;
import com.install4j.gui.views.nodes.FileSetNode;
import com.install4j.gui.views.nodes.InstallDirNode;
import com.install4j.gui.views.nodes.ItemNode;
import com.install4j.gui.views.nodes.KeyedNode;
import com.install4j.gui.views.nodes.PermissionNode;

import java.awt.Point;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class FileSetsTreeView extends EntryTreePanel implements IdDisplayable {

    private static final String filesetsKey = "filesets";

    private NewFileSetAction fileSetAction;
    private NewRootAction rootAction;
    /**
     * Permission dialog, created on first use in editEntry and reused after that.
     */
    private FolderPropertiesPanel fileSetDialog;
    /**
     * Entry editor created in initTree; initialize and editGroup dereference it, so initTree must
     * run before them.
     */
    private DistributionEntryEditor fileSetModel;

    private DistributionFileChooser fileChooser;

    /**
     * Starts one above Long.MIN_VALUE, below any System.currentTimeMillis() value, so any
     * comparison with a real time treats the tree as not yet updated.
     */
    public long lastUpdateTime = -9223372036854775807L;
    private JPopupMenu popupMenu;

    public FileSetsTreeView(DefinitionStep parentView) {
        super(parentView.getStep());
    }

    @Override
    protected String getPreferenceKey() {
        return filesetsKey;
    }

    @Override
    protected String getHelpId() {
        return "file set";
    }

    @Override
    public void refreshTree() {
        super.refreshTree();
        // Stamped only after the base refresh has finished.
        this.lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Reconfigures and returns the one shared chooser, so each call overwrites the distribution
     * flag and preselected name from the previous call, and the file filter is cleared every time.
     */
    public DistributionFileChooser configureFileChooser(boolean enableDistributions, String preSelectionName) {
        fileChooser.setFileFilter(null);
        fileChooser.setDistributionEnabled(enableDistributions);
        fileChooser.setDistributionName(preSelectionName);
        return fileChooser;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Called after an edit changes a node, such as a permission change in editEntry.
     */
    public void onModelChanged() {
        // The tree is written back into the project's file distribution.
        resetTree();
        markProjectModified();
        // Stamped after the project is marked modified, like refreshTree().
        this.lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void initialize() {
        // Clears any entry left in the editor and binds it to the current frame.
        fileSetModel.setEntry(null);
        fileSetModel.setFrame(getFrame());
    }

    @Override
    public void setActionsEnabled(boolean b) {
        super.setActionsEnabled(b);
        fileSetAction.setEnabled(b);
        rootAction.setEnabled(b);
    }

    @Override
    protected EntryTreeModel createTreeModel() {
        return new FileSetTree(this);
    }

    @Override
    protected DefinitionNodeRenderer createRenderer() {
        return new FileTreeCellRenderer(this, this);
    }

    @Override
    protected void editGroup(ContentNode node) {
        // The node must be an ItemNode; the editor is loaded with its item.
        fileSetModel.setEntry(((ItemNode) node).getItem());
        fileSetModel.setFrame(getFrame());
    }

    @Override
    protected void editEntry(NamedNode d) {
        // Only permission nodes are edited here; any other node is ignored.
        if (d instanceof PermissionNode) {
            PermissionNode permissionNode = (PermissionNode) d;
            if (fileSetDialog == null) {
                fileSetDialog = new FolderPropertiesPanel(getFrame());
            }
            fileSetDialog.setMode(permissionNode.getPermissions());
            fileSetDialog.setVisible(true);
            // Cancelling, or confirming the same mode string, leaves the model untouched, so the
            // project is not marked modified.
            if (!fileSetDialog.isCancelled()) {
                String newPermissions = fileSetDialog.getMode();
                if (!newPermissions.equals(permissionNode.getPermissions())) {
                    permissionNode.setPermissions(newPermissions);
                    onModelChanged();
                }
            }
        }
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected boolean usesEditDialog() {
        return true;
    }

    @Override
    protected NamedNode resolveParent(NamedNode node, Object template) {
        // Anything other than a RootFileSet added at a KeyedNode goes to that node's first child
        // instead, so the KeyedNode must have one; RootFileSet templates follow the base rule.
        if (!(template instanceof RootFileSet) && node instanceof KeyedNode) {
            return (NamedNode) node.getChildAt(0);
        }
        return super.resolveParent(node, template);
    }

    @Override
    protected NamedNode getRootNode() {
        // The node two levels below the model root, reached through the first child at each level.
        return (NamedNode) ((DefinitionTreeNode) getTreeModel().getRoot()).getChildAt(0).getChildAt(0);
    }

    @Override
    protected boolean canRename(TreePath treePath) {
        Object node = treePath.getLastPathComponent();
        // DirectoryNode and FileSetNode can be renamed wherever the base allows; other nodes only
        // below the top two levels, e.g. [root, A, B] has count 3 and is refused, while [root, A,
        // B, C] has count 4 and is allowed.
        return super.canRename(treePath) && (node instanceof DirectoryNode || node instanceof FileSetNode || treePath.getPathCount() > 3);
    }

    @Override
    protected boolean canEdit(TreePath treePath) {
        Object node = treePath.getLastPathComponent();
        // Directories and KeyedNodes are never opened in the edit dialog.
        return super.canEdit(treePath) && !(node instanceof DirectoryNode) && !(node instanceof KeyedNode);
    }

    @Override
    protected boolean canDelete(TreePath treePath) {
        Object node = treePath.getLastPathComponent();
        // InstallDirNode and DefaultFileSetNode can never be deleted; canDrag protects the same
        // two types.
        return super.canEdit(treePath) && !(node instanceof InstallDirNode) && !(node instanceof DefaultFileSetNode);
    }

    @Override
    protected boolean canDrag(TreePath treePath) {
        Object node = treePath.getLastPathComponent();
        return super.canDrag(treePath) && !(node instanceof InstallDirNode) && !(node instanceof DefaultFileSetNode);
    }

    @Override
    protected boolean isDropForbidden(DefinitionTreeNode dragNode, DefinitionTreeNode dropNode) {
        // A directory may only land on another directory or a KeyedNode, and a file set only on
        // another file set; anything else is rejected before the base check.
        if (dragNode instanceof DirectoryNode && !(dropNode instanceof DirectoryNode) && !(dropNode instanceof KeyedNode)) return true;
        if (dragNode instanceof FileSetNode && !(dropNode instanceof FileSetNode)) return true;
        return super.isDropForbidden(dragNode, dropNode);
    }

    @Override
    protected boolean canDropInside(DefinitionTreeNode dragNode, DefinitionTreeNode dropNode) {
        // Directories go only inside KeyedNodes, and nothing else may go inside a KeyedNode.
        if (dragNode instanceof DirectoryNode) {
            return dropNode instanceof KeyedNode;
        }
        if (dropNode instanceof KeyedNode) {
            return false;
        }
        return super.canDropInside(dragNode, dropNode);
    }

    @Override
    protected boolean canDropBeside(DefinitionTreeNode dragNode, DefinitionTreeNode dropNode) {
        // Nothing may be dropped next to an InstallDirNode or DefaultFileSetNode.
        if (dropNode instanceof InstallDirNode || dropNode instanceof DefaultFileSetNode) {
            return false;
        }

        // A directory cannot be placed beside a file set, and content or permission nodes cannot
        // be placed beside a directory or a file set.
        if (dragNode instanceof DirectoryNode && dropNode instanceof FileSetNode) {
            return false;
        }

        if ((dragNode instanceof ContentNode || dragNode instanceof PermissionNode)
                && (dropNode instanceof DirectoryNode || dropNode instanceof FileSetNode)) {
            return false;
        }

        return super.canDropBeside(dragNode, dropNode);
    }

    @Override
    public void startEditingSelected() {
        // Only the nodes that canRename allows are renamed in the tree.
        if (canRename(getTree().getSelectionPath())) {
            super.startEditingSelected();
        }
    }

    public NewFileSetAction getFileSetAction() {
        return fileSetAction;
    }

    public NewRootAction getRootAction() {
        return rootAction;
    }

    @Override
    protected void initFields() {
        super.initFields();

        // Both actions must exist before initTree puts rootAction in the popup and before
        // setActionsEnabled or registerComponents use them.
        fileSetAction = new NewFileSetAction(this);
        rootAction = new NewRootAction(this);
    }

    @Override
    protected void initTree() {
        super.initTree();

        fileSetModel = new DistributionEntryEditor(getFrame(), this);

        // The owner must be a FilesStepPanel, or this cast fails.
        fileChooser = new DistributionFileChooser((FilesStepPanel) getOwner());

        // The menu shown for KeyedNodes offers add, copy, new root, rename and delete.
        popupMenu = new StyledPopupMenu();

        popupMenu.add(getAddAction());
        popupMenu.add(getCopyAction());
        popupMenu.addSeparator();
        popupMenu.add(getRootAction());
        popupMenu.addSeparator();
        popupMenu.add(getRenameAction());
        popupMenu.add(getDeleteAction());

    }

    @Override
    protected void registerComponents() {
        super.registerComponents();

        JTree tree = getTree();

        // Both creation actions are bound as keyboard shortcuts on the tree.
        Shortcuts.register(0, tree, rootAction);
        Shortcuts.register(0, tree, fileSetAction);
    }

    @Override
    protected void showPopupMenu(Point p, TreePath treePath) {
        // KeyedNodes get this view's own menu, and every other node gets the base class menu.
        if (treePath.getLastPathComponent() instanceof KeyedNode) {
            popupMenu.show(getTree(), p.x, p.y);
        } else {
            super.showPopupMenu(p, treePath);
        }
    }

    @Override
    protected boolean isRenamable() {
        return false;
    }

    public void addFileSet() {
        if (Install4jGui.showConfirmDialog(getFrame(), "<html>File sets can be used for the following purposes:<br><br>"+
                "<table border=0>"+
                    "<tr><td valign=top>*</td><td><b>"+"Defining platform-specific files.</b><br>You can exclude file sets in the media file wizard.</td></tr>"+
                    "<tr><td valign=top>*</td><td><b>"+"Including alternative files in the installer.</b><br>You have to programmatically select in the installer which file set should be installed.</td></tr>"+
                    "<tr><td valign=top>*</td><td><b>"+"Defining sets of optional files.</b><br>You can programmatically prevent file sets from being installed in the installer.</td></tr>"+
                "</table>"+
                "<br>To define user-selectable installation components, please see the \"Installation components\" tab." +
                "<br><br>Do you wish to proceed?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE) == DialogResult.YES) {
            // On YES, a new FileSet for the current project goes directly under the model root; NO
            // adds nothing.
            addEntryUnder(new FileSet(getFrame().getProject()), (NamedNode) getTreeModel().getRoot());
        }
    }

    public void addInstallRoot() {
        if (Install4jGui.showConfirmDialog(getFrame(), "<html>If you add a new installation root, you have to do one of the following:<br><br>" +
                "<table border=0>" +
                "<tr><td valign=top>*</td><td>" +
                    "Enter an absolute path that you know that exists when the files are installed.</tr>" +
                "<tr><td valign=top>*</td><td>" +
                    "Enter an installer variable (a variable with prefix \"installer:\" such as <b>${installer:rootDir}</b><br> that you resolve yourself in the installer, e.g. with a customizable location screen.</td><tr>" +
                "<tr><td valign=top>*</td><td>" +
                    "Enter one of the predefined installer system variables, such as <b>${installer:sys.userHome}</b>.<br>These variables are available from the variable chooser." +
                "</td></table>" +
                "<br>If an installation root cannot be bound at runtime, the contained files will not be installed.<br>" +
                "<br>Do you wish to proceed?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE) == DialogResult.YES) {
            // Finds the KeyedNode nearest the selected node, scanning from the path's last element
            // toward the root; e.g. [root, K, dir, file] stops at K, and a path without a
            // KeyedNode leaves parent null.
            TreePath selection = getTree().getSelectionPath();
            KeyedNode parent = null;
            if (selection != null) {
                Object[] objects = selection.getPath();
                for (int i = objects.length - 1; i >= 0; i--) {
                    if (objects[i] instanceof KeyedNode) {
                        parent = (KeyedNode) objects[i];
                        break;
                    }
                }
            } else {
                // With no selection, the model root's first child is used, and it must be a
                // KeyedNode.
                parent = (KeyedNode) ((NamedNode) getTreeModel().getRoot()).getChildAt(0);
            }

            addEntryUnder(new RootFileSet(getFrame().getProject()), parent);
        }

    }

    @Override
    protected void onEditField(JTextField field, Object targetObject) {
        // Only directory name fields show installer runtime variables; setting the property in
        // both branches means a reused field never keeps an earlier value.
        if (targetObject instanceof DirectoryNode) {
            field.putClientProperty("showInstallerRuntimeVariables", Boolean.TRUE);
        } else {
            field.putClientProperty("showInstallerRuntimeVariables", Boolean.FALSE);
        }
    }

    @Override
    protected TreeCommandAction createAddAction() {
        // The tree's add command is an AddFilesAction bound to this view.
        return new AddFilesAction(this);
    }
}
