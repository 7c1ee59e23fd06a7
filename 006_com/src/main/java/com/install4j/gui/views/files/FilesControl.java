/*
 * Edits the distribution file tree: a single-selection, editable JTree over FilesTreeModel,
 * holding folder nodes (MountPointTreeNode) and content nodes (ContentTreeNode), with context
 * menus, keyboard shortcuts and drag-and-drop moves inside the tree. The actions and menus call
 * back into public methods such as newFolder, editCurrentNode and deleteCurrentNode. Every change
 * ends in modified(), which flags the frame's config as modified and stamps modificationTime.
 * During a drag, the callbacks share dragNode, dropNode and dropType: updateDropType recomputes
 * the target and placement at each pointer position, drawFeedback hands them to the renderer, and
 * dropNode performs the move. The constructor's setup order matters, because the popup menus built
 * in setupControls add the actions that setupActions creates.
 */
package com.install4j.gui.views.files;

import com.welneria.framework.gui.CustomPopupMenu;
import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.melmedor.config.ConfigChangeEvent;
import com.melmedor.config.ConfigChangeListener;
import com.melmedor.wizard.common.TextFieldWrapper;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.views.FilesSection;
import com.install4j.gui.views.common.filenodes.ContentTreeNode;
import com.install4j.gui.views.common.filenodes.FilesTreeNode;
import com.install4j.gui.views.common.filenodes.MountPointTreeNode;
import com.install4j.gui.views.common.variables.VariableChooserButton;
import com.install4j.gui.views.files.actions.FilesDeleteAction;
import com.install4j.gui.views.files.actions.FilesEditAction;
import com.install4j.gui.views.files.actions.FilesNewContentAction;
import com.install4j.gui.views.files.actions.FilesNewFolderAction;
import com.install4j.gui.views.files.actions.FolderRenameAction;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FilesControl extends JPanel implements ConfigChangeListener, DragGestureListener, DropTargetListener, FocusDefaultCellEditor.TextValidator, TextFieldWrapper {
    private FilesSection section;
    private FilesTreeModel treeModel;
    private JTree tree;
    private FilesTreeCellRenderer renderer;
    private FilesTreeCellEditor editor;
    private JScrollPane scpFiles;
    private FilesEditAction actionEdit;
    private FilesDeleteAction actionDelete;
    private FilesNewContentAction actionNewContent;
    private FilesNewFolderAction actionNewFolder;
    private FolderRenameAction actionRename;
    private JPopupMenu folderPopupMenu;
    private JPopupMenu contentPopupMenu;
    private DragGestureRecognizer dgr;
    private DropTarget dropTarget;
    private FolderPropertiesDialog folderPropertiesDialog;
    /**
     * True from drag start until dragDropEnd, whether or not the drop succeeded; callers read it
     * through isInDrag.
     */
    private boolean inDrag = false;
    /**
     * Set when a drag starts; drop reads the moved node from here rather than from the
     * Transferable.
     */
    private FilesTreeNode dragNode;
    /**
     * The reference node for the current drop position; null means there is no valid target.
     * updateDropType may replace it with the hovered node's next sibling.
     */
    private FilesTreeNode dropNode;
    /**
     * One of the DROP_TYPE constants, interpreted relative to dropNode: before it, after it, or as
     * its last child.
     */
    private int dropType;
    public static final int DROP_TYPE_ABOVE = 1;
    public static final int DROP_TYPE_BELOW = 2;
    public static final int DROP_TYPE_INSIDE = 3;
    /**
     * Milliseconds the pointer must stay in a folder's middle zone before that folder is expanded
     * during a drag.
     */
    private static final int DROP_INSIDE_OPEN_DELAY = 500;
    /**
     * A cancelled java.util.Timer cannot schedule again, so updateDropType replaces it with a
     * fresh Timer before each schedule.
     */
    private Timer dropInsideTimer;
    private ContentWizard wizard;
    private DistributionFileChooser fileChooser;

    /**
     * Starts at -Long.MAX_VALUE, so any real timestamp compares later; read() and modified()
     * overwrite it with the current time.
     */
    public long modificationTime = -Long.MAX_VALUE;

    public FilesControl(FilesSection section) {
        this.section = section;
        setupActions();
        setupControls();
        setupComponent();
        setupEventHandlers();
    }

    public FilesSection getSection() {
        return section;
    }

    public FilesTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * Reloads the tree model from the config and counts the reload as a modification time.
     */
    public void read() {
        treeModel.readConfig();
        modificationTime = System.currentTimeMillis();
    }

    public void update() {
        // A depth-first enumeration visits children before their parents; each node is reported
        // changed so its row is re-rendered.
        Enumeration enumeration = ((DefaultMutableTreeNode) treeModel.getRoot()).depthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
            treeModel.nodeChanged(node);
        }
    }

    public DistributionFileChooser getDistributionFileChooser() {
        // The chooser is shared, so its filter is reset before each hand-out to stop a filter set
        // by an earlier caller from carrying over.
        fileChooser.setFileFilter(null);
        return fileChooser;
    }

    public long getLastModificationTime() {
        return modificationTime;
    }

    /**
     * Validates a folder name typed into the cell editor. It trims the text, rejects an empty
     * result, and rejects a name already used by a sibling folder; in both failure cases the old
     * value is restored. Only MountPointTreeNode siblings are compared, so a content node with the
     * same name does not block it. Example: "  lib " becomes "lib", and if a sibling folder "lib"
     * exists a warning appears and the editor reverts.
     */
    public boolean validate(FocusDefaultCellEditor editor, String text, Object value) {
        // Surrounding whitespace is stripped and written back into the editor, so the stored name
        // never has it.
        if (!text.equals(text.trim())) {
            text = text.trim();
            editor.setValue(text);
        }
        if (text.trim().length() == 0) {
            Install4JGUIHelper.showMessage(getSection().getFrame(), "A directory name cannot be empty.", JOptionPane.WARNING_MESSAGE);
            editor.setValue(value);
            return false;
        }
        // Requires an edit in progress, since the node being renamed is taken from the tree's
        // editing path.
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getEditingPath().getLastPathComponent();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode siblingNode = (DefaultMutableTreeNode) parent.getChildAt(i);
            if (siblingNode != treeNode && siblingNode instanceof MountPointTreeNode) {
                MountPointTreeNode mp = (MountPointTreeNode) siblingNode;
                if (mp.getName().equals(text)) {
                    Install4JGUIHelper.showMessage(getSection().getFrame(), "A directory with that name already exists on that level.", JOptionPane.WARNING_MESSAGE);
                    editor.setValue(value);
                    return false;
                }
            }
        }
        // value is the name before editing, so confirming an unchanged name does not mark the
        // config modified.
        if (!text.equals(value))
            modified();
        return true;
    }

    public void enableActions(boolean enable) {
        actionEdit.setEnabled(enable);
        actionDelete.setEnabled(enable);
        actionNewContent.setEnabled(enable);
        actionNewFolder.setEnabled(enable);
        actionRename.setEnabled(enable);
    }

    public JComponent wrapTextField(JTextField textField) {
        return VariableChooserButton.createBox(textField, getSection().getFrame());
    }

    /**
     * Starts a move drag only for a real node: clicks on empty space (null path) or on the root
     * (path count 1) are ignored, so the root cannot be dragged.
     */
    public void dragGestureRecognized(final DragGestureEvent dge) {
        Point ptDragOrigin = dge.getDragOrigin();

        final TreePath selPath = tree.getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
        if (selPath == null || selPath.getPathCount() <= 1)
            return;

        DragSourceListener dsl = new DragSourceAdapter() {
            // Runs at the end of every drag, successful or not, cancelling any pending folder
            // expansion and clearing the drag flag.
            public void dragDropEnd(DragSourceDropEvent dsde) {
                dropInsideTimer.cancel();
                inDrag = false;
            }
        };
        inDrag = true;
        // Any rename in progress is cancelled before the node is picked up.
        tree.cancelEditing();
        dragNode = (FilesTreeNode) selPath.getLastPathComponent();

        Cursor cursor = null;
        // A null cursor leaves cursor choice to the drag-and-drop system. The Transferable is
        // built with no arguments, and the moved node is kept in dragNode.
        dge.startDrag(cursor, new TransferableNode(), dsl);
    }

    public void dragEnter(DropTargetDragEvent event) {
        updateDropType(event.getLocation());
        // Unlike dragOver, this does not check for a target inside the dragged subtree; the first
        // dragOver applies that rule.
        if (isCorrectFlavor(event.getCurrentDataFlavorsAsList()) && dropNode != null)
            event.acceptDrag(event.getDropAction());
        else
            event.rejectDrag();
        drawFeedback();
    }

    public void dragOver(DropTargetDragEvent event) {
        updateDropType(event.getLocation());
        // Hovering over a node inside the dragged subtree is refused, and dropNode is cleared so
        // no feedback is drawn there. Hovering over the dragged node itself passes here, but
        // dropNode() rejects it.
        if (isCorrectFlavor(event.getCurrentDataFlavorsAsList()) && dropNode != null && !isTrueDescendant(dragNode, dropNode))
            event.acceptDrag(event.getDropAction());
        else {
            dropNode = null;
            event.rejectDrag();
        }
        drawFeedback();
    }

    public void dropActionChanged(DropTargetDragEvent event) {
    }

    public void dragExit(DropTargetEvent event) {
        dropNode = null;
        drawFeedback();
    }

    public void drop(DropTargetDropEvent event) {
        boolean dropped = false;

        // Only local transfers are accepted, because the node itself travels in the dragNode
        // field, not in the transfer data.
        if (isCorrectFlavor(event.getCurrentDataFlavorsAsList()) && event.isLocalTransfer()) {
            event.acceptDrop(event.getDropAction());

            if (dragNode != null) {
                dropped = dropNode(dragNode, event.getLocation());
            }
        } else
            event.rejectDrop();

        // dropComplete is reported in every case, and the feedback is cleared whether or not a
        // move happened.
        event.dropComplete(dropped);
        dropNode = null;
        drawFeedback();
        if (dropped)
            modified();

    }

    public boolean isInDrag() {
        return inDrag;
    }

    public FilesEditAction getFilesEditAction() {
        return actionEdit;
    }

    public FolderRenameAction getFolderRenameAction() {
        return actionRename;
    }

    public FilesDeleteAction getFilesDeleteAction() {
        return actionDelete;
    }

    public FilesNewContentAction getFilesNewContentAction() {
        return actionNewContent;
    }

    public FilesNewFolderAction getFilesNewFolderAction() {
        return actionNewFolder;
    }

    public void configChanged(ConfigChangeEvent event) {
        // Events without an old config are ignored; otherwise the tree is rebuilt from the new
        // config.
        if (!event.hasOldConfig())
            return;
        read();
    }

    public void synchronizeConfig() {
        treeModel.synchronizeConfig();
    }

    /**
     * Central change hook: it flags the owning frame's config as modified and records the time of
     * the change.
     */
    public void modified() {
        section.getFrame().setConfigModified(true);
        modificationTime = System.currentTimeMillis();
    }

    public JTree getTree() {
        return tree;
    }

    public void deleteCurrentNode() {
        TreePath treePath = tree.getSelectionPath();
        // The root (path count 1) cannot be deleted.
        if (treePath == null || treePath.getPathCount() == 1)
            return;
        FilesTreeNode currentNode = (FilesTreeNode) treePath.getLastPathComponent();
        // Only option 0, "Yes", proceeds; any other return value aborts.
        if (0 != Install4JGUIHelper.showOptionDialog(section.getFrame(), "Really delete selected entry?",
                new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE))
            return;

        // The next selection is chosen before deletion: next sibling, then previous sibling, then
        // the parent. A non-root node always has a parent, so some node is found.
        TreeNode nextNode = currentNode.getNextSibling();
        if (nextNode == null)
            nextNode = currentNode.getPreviousSibling();
        if (nextNode == null)
            nextNode = currentNode.getParent();

        treeModel.deleteNode(currentNode);

        tree.setSelectionPath(new TreePath(((FilesTreeNode) nextNode).getPath()));
        modified();
    }

    /**
     * Acts only when a folder node is selected; content nodes are left untouched.
     */
    public void renameCurrentFolder() {
        TreePath treePath = tree.getSelectionPath();
        if (treePath != null && treePath.getLastPathComponent() instanceof MountPointTreeNode)
            renameFolder(treePath);
    }

    public void editCurrentNode() {
        TreePath treePath = tree.getSelectionPath();
        if (treePath == null)
            return;

        // Folders open the properties dialog, and nodeChanged then refreshes the row for a
        // possibly new mode. Content nodes open the wizard on their config.
        if (treePath.getLastPathComponent() instanceof MountPointTreeNode) {
            MountPointTreeNode node = (MountPointTreeNode) treePath.getLastPathComponent();
            showFolderProperties(node);
            treeModel.nodeChanged(node);
        } else if (treePath.getLastPathComponent() instanceof ContentTreeNode) {
            ContentTreeNode node = (ContentTreeNode) treePath.getLastPathComponent();
            wizard.setEntry(node.getConfig());
            wizard.showDialog(section.getFrame());
        }
    }

    private void showFolderProperties(MountPointTreeNode mountPointTreeNode) {
        // The dialog is created on first use and reused afterwards.
        if (folderPropertiesDialog == null)
            folderPropertiesDialog = new FolderPropertiesDialog(section.getFrame());
        folderPropertiesDialog.setMode(mountPointTreeNode.getMode());
        folderPropertiesDialog.setVisible(true);
        // The mode is written back, and the change recorded, only when the dialog was not canceled
        // and the chosen mode differs from the current one.
        if (!folderPropertiesDialog.isCanceled()) {
            String mode2 = folderPropertiesDialog.getMode();
            if (!mode2.equals(mountPointTreeNode.getMode())) {
                mountPointTreeNode.setMode(mode2);
                modified();
            }
        }
    }

    public void newFolder() {
        TreePath treePath = tree.getSelectionPath();
        MountPointTreeNode parent = null;

        if (treePath != null) {
            Object[] path = treePath.getPath();
            // Walks the selected path from leaf to root and takes the nearest folder, so a
            // selected content node adds the new folder to its enclosing folder. With no
            // selection, the root is used.
            for (int i = path.length - 1; i >= 0; i--) {
                if (path[i] instanceof MountPointTreeNode) {
                    parent = (MountPointTreeNode) path[i];
                    break;
                }
            }
        } else
            parent = (MountPointTreeNode) treeModel.getRoot();

        // Reached when the selected path contains no folder node at all.
        if (parent == null)
            return;

        // The new folder is made visible and selected, and its name is opened for editing
        // immediately.
        TreePath targetPath = treeModel.newFolder(parent);
        tree.makeVisible(targetPath);
        tree.setSelectionPath(targetPath);
        renameFolder(targetPath);
        modified();
    }

    private void renameFolder(TreePath targetPath) {
        // The editor is fetched after editing starts. Selecting the whole text lets the first
        // keystroke replace the default name.
        tree.startEditingAtPath(targetPath);
        FilesTreeCellEditor editor = (FilesTreeCellEditor) tree.getCellEditor();
        JTextField textField = editor.getTextField();
        textField.setSelectionStart(0);
        textField.setSelectionEnd(textField.getText().length());
        textField.requestFocus();
    }

    public void newContent() {
        // A null entry puts the wizard in create mode rather than editing an existing content
        // entry.
        wizard.setEntry(null);
        wizard.showDialog(section.getFrame());
    }

    private void setupActions() {
        actionEdit = new FilesEditAction(this);
        actionDelete = new FilesDeleteAction(this);
        actionNewContent = new FilesNewContentAction(this);
        actionNewFolder = new FilesNewFolderAction(this);
        actionRename = new FolderRenameAction(this);
    }

    /**
     * The two popup menus share the same Action instances, so enabling an action from the
     * selection listener affects both menus.
     */
    private void setupControls() {
        treeModel = new FilesTreeModel(this);
        tree = new JTree(treeModel);
        // Single selection keeps every action working on exactly one node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        renderer = new FilesTreeCellRenderer(this);
        editor = new FilesTreeCellEditor(this, renderer, new FilesTreeCellEditor.VariableTreeTextEditor(this));
        tree.setCellRenderer(renderer);
        tree.setCellEditor(editor);
        tree.setEditable(true);
        scpFiles = new JScrollPane(tree);

        folderPopupMenu = new CustomPopupMenu();
        folderPopupMenu.add(actionNewContent);
        folderPopupMenu.add(actionNewFolder);

        folderPopupMenu.addSeparator();
        folderPopupMenu.add(actionEdit);
        folderPopupMenu.add(actionDelete);
        folderPopupMenu.add(actionRename);

        contentPopupMenu = new CustomPopupMenu();
        contentPopupMenu.add(actionEdit);
        contentPopupMenu.add(actionDelete);

        // Mouse drags on the tree are reported to dragGestureRecognized. Both the drag gesture and
        // the drop target allow only move operations.
        dgr = Toolkit.getDefaultToolkit().createDragGestureRecognizer(
                MouseDragGestureRecognizer.class,
                DragSource.getDefaultDragSource(), tree, DnDConstants.ACTION_MOVE, this);
        dropTarget = new DropTarget(tree, DnDConstants.ACTION_MOVE, this);

        // Created here so that cancel() calls made before the first drag have a timer to act on.
        dropInsideTimer = new Timer();

        wizard = new ContentWizard(section.getFrame(), this);
        fileChooser = new DistributionFileChooser(section);
    }

    private void setupComponent() {
        setLayout(new BorderLayout());
        add(scpFiles, BorderLayout.CENTER);
    }

    private void setupEventHandlers() {
        getSection().getFrame().addConfigListener(this);
        tree.addMouseListener(new MouseAdapter() {
            // The popup trigger is checked on both press and release because platforms differ on
            // which of the two reports it.
            public void mousePressed(MouseEvent me) {
                if (me.isPopupTrigger())
                    popup(me);
            }

            public void mouseReleased(MouseEvent me) {
                if (me.isPopupTrigger())
                    popup(me);
            }

            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2)
                    editCurrentNode();
            }
        });

        tree.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent tse) {
                TreePath path = tse.getNewLeadSelectionPath();
                // Edit and delete are disabled for the root and when nothing is selected; rename
                // is enabled only for non-root folders. New content and new folder stay as they
                // are.
                boolean nonRoot = path != null && path.getPathCount() > 1;
                boolean isFolder = path != null && path.getLastPathComponent() instanceof MountPointTreeNode;

                actionRename.setEnabled(nonRoot && isFolder);
                actionEdit.setEnabled(nonRoot);
                actionDelete.setEnabled(nonRoot);

            }
        });

        tree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                int keyCode = event.getKeyCode();
                // The Delete key removes the selected node after confirmation, and Enter opens its
                // editor.
                if (keyCode == KeyEvent.VK_DELETE)
                    deleteCurrentNode();
                else if (keyCode == KeyEvent.VK_ENTER)
                    editCurrentNode();
            }
        });
    }

    private void popup(MouseEvent me) {
        Point pt = me.getPoint();
        TreePath path = tree.getPathForLocation(pt.x, pt.y);
        // Right-clicks away from a row do nothing. Otherwise the row is selected first so the
        // menu's actions work on it; folders get the full menu and content nodes only edit and
        // delete.
        if (path == null || !tree.getPathBounds(path).contains(pt))
            return;
        tree.setSelectionPath(path);

        if (path.getLastPathComponent() instanceof MountPointTreeNode)
            folderPopupMenu.show(tree, pt.x, pt.y);
        else
            contentPopupMenu.show(tree, pt.x, pt.y);
    }

    private boolean isCorrectFlavor(List flavors) {
        Object flavor;
        for (Iterator it = flavors.iterator(); it.hasNext();) {
            flavor = it.next();
            // Flavors are compared by identity, so only the exact NODE_FLAVOUR instance counts.
            if (flavor == TransferableNode.NODE_FLAVOUR)
                return true;
        }
        return false;
    }

    /**
     * Maps a pointer position to a target node and placement. On a row at y=100 with height 16,
     * the center is 108 and the middle zone is |y-108| < 4, that is y 105 to 111; for a folder
     * this means inside. Below that zone, at y=113, a leaf or collapsed node with a next sibling
     * gives "above the next sibling", and anything else gives "below". Above the zone gives
     * "above". Empty space or the root gives no target.
     */
    private void updateDropType(Point pt) {
        TreePath path = tree.getPathForLocation(pt.x, pt.y);
        if (path == null || path.getPathCount() == 1) {
            dropType = DROP_TYPE_INSIDE;
            dropNode = null;
            return;
        }

        FilesTreeNode oldDropNode = dropNode;
        dropNode = (FilesTreeNode) path.getLastPathComponent();
        // Moving to a different node cancels any pending expansion of the previous folder.
        if (oldDropNode != dropNode)
            dropInsideTimer.cancel();

        Rectangle pathRect = tree.getPathBounds(path);

        if (dropNode instanceof MountPointTreeNode && Math.abs(pt.y - (int) pathRect.getCenterY()) < pathRect.height / 4) {
            // The timer restarts only on entering the middle zone from another node or zone, so
            // repeated dragOver events in the same zone do not keep postponing the expansion.
            if (oldDropNode != dropNode || dropType != DROP_TYPE_INSIDE) {
                dropInsideTimer.cancel();
                dropInsideTimer = new Timer();
                dropInsideTimer.schedule(new TimerTask() {
                    public void run() {
                        // Runs on the java.util.Timer thread, not on the Swing event dispatch
                        // thread.
                        tree.expandPath(path);
                    }
                }, DROP_INSIDE_OPEN_DELAY);
            }
            dropType = DROP_TYPE_INSIDE;
        } else if (pt.y > (int) pathRect.getCenterY()) {
            // The gap below a collapsed node with a next sibling is expressed as "above that
            // sibling". An expanded folder with children, or the last child, keeps "below".
            if (dropNode.getNextSibling() != null &&
                    (dropNode.getChildCount() <= 0 || !tree.isExpanded(path))) {
                dropType = DROP_TYPE_ABOVE;
                dropNode = (FilesTreeNode) dropNode.getNextSibling();
            } else
                dropType = DROP_TYPE_BELOW;
        } else
            dropType = DROP_TYPE_ABOVE;
    }

    private void drawFeedback() {
        // dragExit and drop clear dropNode before calling this, so the renderer is then given no
        // target.
        renderer.setFeedbackNode(dropNode, dropType);
    }

    /**
     * Performs the move at drop time. The target is recomputed from the drop location rather than
     * taken from the last dragOver, and the move is refused when there is no target or the node
     * would land on itself.
     */
    private boolean dropNode(FilesTreeNode movedNode, Point location) {
        updateDropType(location);
        dropInsideTimer.cancel();
        if (dropNode == null || dropNode == movedNode)
            return false;

        // A folder cannot be moved into its own subtree.
        if (movedNode instanceof MountPointTreeNode && isTrueDescendant(movedNode, dropNode)) {
            Install4JGUIHelper.showMessage(section.getFrame(), "Cannot move folder into itself", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        // The name clash check applies only to folders. The destination parent is dropNode itself
        // for inside drops and dropNode's parent otherwise, and the check is skipped when the
        // folder stays under the same parent, because that is only a reorder.
        if (movedNode instanceof MountPointTreeNode) {
            boolean checkConflict = true;
            MountPointTreeNode movedFolderNode = (MountPointTreeNode) movedNode;
            DefaultMutableTreeNode node;
            if (dropType == DROP_TYPE_INSIDE) {
                node = dropNode;
                if (node == movedFolderNode.getParent())
                    checkConflict = false;
            } else {
                node = (DefaultMutableTreeNode) dropNode.getParent();
                if (movedFolderNode.getParent() == node)
                    checkConflict = false;
            }

            if (checkConflict) {
                for (int i = 0; i < node.getChildCount(); i++) {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                    if (child instanceof MountPointTreeNode) {
                        MountPointTreeNode mpn = (MountPointTreeNode) child;
                        if (mpn.getName().equals(movedFolderNode.getName())) {
                            Install4JGUIHelper.showMessage(getSection().getFrame(), "A directory with that name already exists on that level.", JOptionPane.WARNING_MESSAGE);
                            return false;
                        }
                    }
                }
            }
        }

        // Expanded nodes in the moved subtree are recorded first and re-expanded afterwards, so
        // the moved folder keeps its open or closed layout in the new position.
        List expandedChildren = getExpandedChildren(movedNode, null);
        boolean changed = moveNode(movedNode, dropNode);
        expandNodes(expandedChildren);
        // The moved node is selected at its new location.
        tree.setSelectionPath(new TreePath(movedNode.getPath()));
        return changed;
    }

    /**
     * Removes the node, then inserts it relative to dropNode, firing a model event for each step.
     * The target index is read after the removal, so it reflects the shifted positions. Example:
     * with children [A,B,C] and A moved below C, removal gives [B,C], C is at index 1, which is
     * last, so A is appended at index 2.
     */
    private boolean moveNode(FilesTreeNode movedNode, FilesTreeNode dropNode) {
        int removeIndex;
        FilesTreeNode parent = (FilesTreeNode) movedNode.getParent();
        removeIndex = parent.getChildIndex(movedNode);
        parent.remove(removeIndex);
        treeModel.nodesWereRemoved(parent, new int[]{removeIndex}, new Object[]{movedNode});

        FilesTreeNode dropParent = (FilesTreeNode) dropNode.getParent();
        int index = dropParent.getChildIndex(dropNode);
        int insertIndex;
        FilesTreeNode insertNode;
        if (dropType == DROP_TYPE_ABOVE) {
            dropParent.insert(movedNode, index);
            insertNode = dropParent;
            insertIndex = index;
        } else if (dropType == DROP_TYPE_BELOW) {
            if (index == dropParent.getChildCount() - 1)
                dropParent.add(movedNode);
            else
                dropParent.insert(movedNode, index + 1);
            insertNode = dropParent;
            insertIndex = index + 1;
        } else if (dropType == DROP_TYPE_INSIDE) {
            // An inside drop always appends the node as the folder's last child.
            dropNode.add(movedNode);
            insertNode = dropNode;
            insertIndex = dropNode.getChildCount() - 1;
        } else
            throw new RuntimeException("Invalid drop type: " + dropType);

        treeModel.nodesWereInserted(insertNode, new int[]{insertIndex});
        return true;
    }

    /**
     * Recursively collects expanded nodes: the starting node if it is expanded, then each expanded
     * child along with its own expanded descendants. Subtrees of collapsed children are not
     * searched.
     */
    private List getExpandedChildren(FilesTreeNode parent, List retValue) {
        if (retValue == null)
            retValue = new ArrayList();

        if (tree.isExpanded(new TreePath(parent.getPath())))
            retValue.add(parent);

        for (int i = 0; i < parent.getChildCount(); i++) {
            FilesTreeNode child = (FilesTreeNode) parent.getChildAt(i);
            if (tree.isExpanded(new TreePath(child.getPath()))) {
                retValue.add(child);
                getExpandedChildren(child, retValue);
            }
        }
        return retValue;
    }

    private void expandNodes(List nodes) {
        for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            FilesTreeNode filesTreeNode = (FilesTreeNode) iterator.next();
            // Paths are rebuilt from each node's current position, so they point into the tree as
            // it is after the move.
            tree.expandPath(new TreePath(filesTreeNode.getPath()));
        }
    }

    // isNodeDescendant also returns true for the node itself, so that case is excluded here
    private boolean isTrueDescendant(FilesTreeNode parent, FilesTreeNode dropNode) {
        // dragOver uses this to refuse targets inside the dragged subtree, and dropNode applies it
        // only to folders.
        return parent.isNodeDescendant(dropNode) && parent != dropNode;
    }


}
