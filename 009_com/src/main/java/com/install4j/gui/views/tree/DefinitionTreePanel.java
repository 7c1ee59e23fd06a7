/*
 * Shows a single-selection tree of folder and entry nodes and lets the user add, rename, edit,
 * delete and drag-move them, setting the main window's project-modified flag after changes.
 * Subclasses supply the model, renderer, menu labels and edit hooks, and the constructor calls
 * them while building, actions first because createTree puts those actions into the popup menus.
 * Mouse, key and selection listeners feed deleteSelected, editSelected and the action enable
 * states, and new nodes open the inline editor through editPathLater. Drag and drop shares
 * dragNode, dropNode and dropType: updateDropTarget recomputes them on each drag event, the
 * renderer draws the indicator from them, and performDrop moves the node.
 */
package com.install4j.gui.views.tree;

import com.framework.cells.editors.EditorComponentFactory;
import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;
import com.install4j.Dialogs;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.DefinitionEditorHost;
import com.install4j.gui.views.tree.actions.DeleteAction;
import com.install4j.gui.views.tree.actions.EditAction;
import com.install4j.gui.views.tree.actions.NewEntryAction;
import com.install4j.gui.views.tree.actions.NewFolderAction;
import com.install4j.gui.views.tree.actions.RenameAction;
import com.install4j.gui.views.variables.VariableInsertButton;
import com.ui.swing.widgets.CustomPopupMenu;
import com.ui.swing.widgets.ValidatedEditor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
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
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class DefinitionTreePanel extends JPanel implements ProjectListener, DragGestureListener, DropTargetListener, ValidatedEditor.Validator, EditorComponentFactory,
        TreeSelectionListener {

    /**
     * Milliseconds the pointer must hover inside a folder during a drag before that folder is
     * expanded; passed to Timer.schedule.
     */
    private static final int EXPAND_DELAY = 500;

    private DefinitionEditorHost context;
    private EntryTreeModel treeModel;
    private JTree tree;
    private NodeCellRenderer renderer;
    private TreeCellEditor editor;

    private JScrollPane scrollPane;
    private EditAction addAction;
    private DeleteAction deleteAction;
    private NewEntryAction folderAction;
    private NewFolderAction moveAction;
    private RenameAction editAction;
    private JPopupMenu folderMenu;
    private JPopupMenu entryMenu;
    /**
     * Node being dragged, set when the gesture starts; dragOver and drop read it here because the
     * transferable carries no node.
     */
    private EntryNode dragNode;
    /**
     * Current drop target as computed by updateDropTarget; null means the pointer is over no
     * acceptable row, which hides the indicator.
     */
    private EntryNode dropNode;
    /**
     * Whether the drop goes above, below or inside dropNode.
     */
    private DropType dropType;
    /**
     * Runs the delayed folder expansion during a drag; a cancelled java.util.Timer cannot schedule
     * again, so a new instance replaces it each time an expansion is queued.
     */
    private Timer expandTimer;
    /**
     * True from drag start until dragDropEnd; exposed through isDragging.
     */
    private boolean dragging = false;

    /**
     * Order matters: createActions must run before createTree, which adds the actions to the popup
     * menus, and installListeners needs the tree. The abstract factory methods run from here,
     * before any subclass field initializers.
     */
    public DefinitionTreePanel(DefinitionEditorHost host) {
        this.context = host;
        createActions();
        createTree();
        layoutComponents();
        installListeners();
    }

    public abstract void refreshDefinitions();

    protected abstract EntryTreeModel createTreeModel();

    protected abstract NodeCellRenderer createRenderer();

    protected abstract void editLeaf(TextNode node);

    protected abstract void editFolder(FolderNode node);

    protected abstract boolean isEditable();

    protected abstract String getFolderLabel();

    protected abstract String getEntryLabel();

    protected abstract boolean isRootEditable();

    public DefinitionEditorHost getContext() {
        return context;
    }

    public EntryTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * Stops the inline editor so the typed text is committed rather than dropped, then has the
     * subclass model reload.
     */
    public void commitEdit() {
        tree.stopEditing();
        treeModel.reload();
    }

    /**
     * Fires nodeChanged for every node, deepest first, so labels and row sizes are recomputed
     * without any structural change.
     */
    public void refreshNodes() {
        Enumeration en = ((DefaultMutableTreeNode)treeModel.getRoot()).depthFirstEnumeration();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
            treeModel.nodeChanged(node);
        }
    }

    /**
     * Checks text typed into the inline editor; the first argument is that text, trimmed and
     * written back to the editor. Blank text, or text equal to the name of another FolderNode
     * under the same parent, shows a warning, resets the editor to the second argument and returns
     * false; siblings that are not folders are not compared. For example "  lib " becomes "lib"
     * and is rejected if a sibling folder is named "lib". The project is marked modified only when
     * the accepted text differs from the second argument.
     */
    public boolean validateRename(ValidatedEditor callback, String oldName, Object newName) {
        if (!oldName.equals(oldName.trim())) {
            oldName = oldName.trim();
            callback.setValue(oldName);
        }
        if (oldName.trim().length() == 0) {
            Dialogs.showMessage(getParentFrame(), "The name cannot be empty.", JOptionPane.WARNING_MESSAGE);
            callback.setValue(newName);
            return false;
        }
        // Works only while an edit is running, since the node comes from the editing path.
        DefaultMutableTreeNode editNode = (DefaultMutableTreeNode)tree.getEditingPath().getLastPathComponent();
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)editNode.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)parent.getChildAt(i);
            if (child != editNode && child instanceof FolderNode && ((FolderNode)child).getName().equals(oldName)) {
                Dialogs.showMessage(getParentFrame(), "An entry with that name already exists on that level.", JOptionPane.WARNING_MESSAGE);
                callback.setValue(newName);
                return false;
            }
        }

        if (!oldName.equals(newName)) {
            markModified();
        }
        return true;
    }

    public MainWindow getParentFrame() {
        return getContext().getMainFrame();
    }

    /**
     * Switches all five actions together, unlike valueChanged, which sets only editAction,
     * addAction and deleteAction.
     */
    public void setActionsEnabled(boolean enabled) {
        addAction.setEnabled(enabled);
        deleteAction.setEnabled(enabled);
        folderAction.setEnabled(enabled);
        moveAction.setEnabled(enabled);
        editAction.setEnabled(enabled);
    }

    public JComponent createEditorComponent(JTextField textField) {
        return VariableInsertButton.attachTo(textField, getParentFrame());
    }

    /**
     * Recomputes three action states from the new lead path; a cleared selection gives null and
     * disables them.
     */
    public void valueChanged(TreeSelectionEvent event) {
        TreePath path = event.getNewLeadSelectionPath();
        boolean hasPath = path != null;
        editAction.setEnabled(hasPath && canEditPath(path));
        addAction.setEnabled(hasPath && canEditValue(path));
        deleteAction.setEnabled(hasPath && canDeletePath(path));
    }

    /**
     * Starts a move drag only when the press hits a row that canDragPath allows. Inline editing is
     * cancelled first so the editor does not stay open on the moving node. The listener clears the
     * dragging flag and stops any pending folder expansion when the drag ends, whatever its
     * outcome.
     */
    public void dragGestureRecognized(DragGestureEvent dge) {
        Point location = dge.getDragOrigin();
        final TreePath path = tree.getPathForLocation(location.x, location.y);
        if (path != null && canDragPath(path)) {
            DragSourceAdapter dsa = new DragSourceAdapter() {
                @Override
                public void dragDropEnd(DragSourceDropEvent dsde) {
                    expandTimer.cancel();
                    dragging = false;
                }
            };
            dragging = true;
            tree.cancelEditing();
            dragNode = (EntryNode)path.getLastPathComponent();
            dge.startDrag(null, new EntryTransferable(), dsa);
        }
    }

    /**
     * Rename is always allowed on folders; other nodes need isRootEditable.
     */
    protected boolean canEditPath(TreePath path) {
        return isRootEditable() || path.getLastPathComponent() instanceof FolderNode;
    }

    /**
     * Subclass hook; by default every path may be deleted.
     */
    protected boolean canDeletePath(TreePath path) {
        return true;
    }

    /**
     * Depends only on isEditable unless overridden.
     */
    protected boolean canEditValue(TreePath path) {
        return isEditable();
    }

    /**
     * Subclass hook; by default every path may be dragged.
     */
    protected boolean canDragPath(TreePath path) {
        return true;
    }

    /**
     * On entry the drag is accepted when it carries the node flavor and a target row was found;
     * the subtree and rejection checks start with dragOver.
     */
    public void dragEnter(DropTargetDragEvent event) {
        updateDropTarget(event.getLocation());
        if (hasEntryFlavor(event.getCurrentDataFlavorsAsList()) && dropNode != null) {
            event.acceptDrag(event.getDropAction());
        } else {
            event.rejectDrag();
        }
        updateDropIndicator();
    }


    /**
     * Rejects the drag when the target lies inside the dragged node's subtree or when neither an
     * inside nor a between drop is allowed there; clearing dropNode then hides the indicator.
     */
    public void dragOver(DropTargetDragEvent event) {
        updateDropTarget(event.getLocation());
        if (hasEntryFlavor(event.getCurrentDataFlavorsAsList()) && dropNode != null && !isDescendantOf(dragNode, dropNode) && !isDropRejected(dragNode, dropNode)) {
            event.acceptDrag(event.getDropAction());
        } else {
            dropNode = null;
            event.rejectDrag();
        }
        updateDropIndicator();
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Leaving the tree removes the drop indicator.
     */
    public void dragExit(DropTargetEvent dte) {
        dropNode = null;
        updateDropIndicator();
    }

    /**
     * Accepted only as a local transfer because the dragged node is read from dragNode, not from
     * the transferable. dropComplete reports whether performDrop moved anything, and the target is
     * cleared afterwards.
     */
    public void drop(DropTargetDropEvent dtde) {
        boolean success = false;
        if (hasEntryFlavor(dtde.getCurrentDataFlavorsAsList()) && dtde.isLocalTransfer()) {
            dtde.acceptDrop(dtde.getDropAction());
            if (dragNode != null) {
                success = performDrop(dragNode, dtde.getLocation());
            }
        } else {
            dtde.rejectDrop();
        }
        dtde.dropComplete(success);
        dropNode = null;
        updateDropIndicator();
        markModified();
    }

    public boolean isDragging() {
        return dragging;
    }

    public RenameAction getEditAction() {
        return editAction;
    }

    public EditAction getAddAction() {
        return addAction;
    }

    public DeleteAction getDeleteAction() {
        return deleteAction;
    }

    public NewEntryAction getFolderAction() {
        return folderAction;
    }

    public NewFolderAction getMoveAction() {
        return moveAction;
    }

    public void onProjectChanged(ProjectEvent event) {
        if (!event.isReloaded()) {
            return;
        }
        commitEdit();
    }

    /**
     * Stops the editor, then lets the model throw away unsaved changes.
     */
    public void discardChanges() {
        tree.stopEditing();
        treeModel.discardChanges();
    }

    public void markModified() {
        context.getMainFrame().setProjectModified(true);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * Asks for confirmation, where option 0 is Yes. The next selection is picked before removal,
     * while siblings are still reachable: next sibling, else previous sibling, else the parent.
     */
    public void deleteSelected() {
        TreePath path = tree.getSelectionPath();
        if (path == null || !canDeletePath(path)) {
            return;
        }
        EntryNode node = (EntryNode)path.getLastPathComponent();
        int selectedOption = Dialogs.showOptionDialog(context.getMainFrame(), "Really delete selected entry?",
                new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
        if (selectedOption == 0) {
            TreeNode nextSelection = node.getNextSibling();
            if (nextSelection == null) {
                nextSelection = node.getPreviousSibling();
            }
            if (nextSelection == null) {
                nextSelection = node.getParent();
            }
            treeModel.removeNode(node);
            tree.setSelectionPath(new TreePath(((EntryNode)nextSelection).getPath()));
            markModified();
        }
    }

    /**
     * Opens the inline rename editor on the selection when canEditPath allows it.
     */
    public void startEditing() {
        TreePath path = tree.getSelectionPath();
        if (path != null && canEditPath(path)) {
            editPathLater(path);
        }
    }

    /**
     * Reached by double-click and Enter. Folders go to editFolder and are then refreshed through
     * nodeChanged so a changed label shows; TextNode leaves go to editLeaf, and any other node
     * type is ignored.
     */
    public void editSelected() {
        if (!isEditable()) {
            return;
        }
        TreePath path = tree.getSelectionPath();
        if (path == null || !canEditValue(path)) {
            return;
        }
        if (path.getLastPathComponent() instanceof FolderNode) {
            FolderNode node = (FolderNode)path.getLastPathComponent();
            editFolder(node);
            treeModel.nodeChanged(node);
        } else if (path.getLastPathComponent() instanceof TextNode) {
            editLeaf((TextNode)path.getLastPathComponent());
        }
    }

    /**
     * Adds a node with no user object under the folder found from the selection.
     */
    public void addEntry() {
        addNode(null, null);
    }

    /**
     * Without an explicit parent, walks the selected path from its last node toward the root and
     * takes the nearest FolderNode, which is the selection itself when it is a folder; with
     * nothing selected it uses getDefaultParent. If no folder results, nothing is added. The new
     * node is made visible, selected and opened for inline editing so its generated name can be
     * typed over.
     */
    protected void addNode(Object userObject, FolderNode parent) {
        TreePath path = tree.getSelectionPath();
        if (parent == null) {
            if (path != null) {
                Object[] nodes = path.getPath();
                for (int i = nodes.length - 1; i >= 0; i--) {
                    Object o = nodes[i];
                    if (o instanceof FolderNode) {
                        parent = (FolderNode)o;
                        break;
                    }
                }
            } else {
                parent = getDefaultParent();
            }
        }
        if (parent == null) {
            return;
        }
        path = treeModel.addChild(parent, userObject);
        tree.makeVisible(path);
        tree.setSelectionPath(path);
        editPathLater(path);
        markModified();
    }

    protected void onEditStart(JTextField textField, Object value) {
    }

    /**
     * The model root, which is hidden, so additions land at the top level.
     */
    protected FolderNode getDefaultParent() {
        return (FolderNode)treeModel.getRoot();
    }

    /**
     * Deferred with invokeLater so editing starts after the current event has been handled.
     * Selecting all text lets typing replace the generated name. The cast relies on createTree
     * installing a TreeNodeCellEditor.
     */
    private void editPathLater(final TreePath path) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tree.startEditingAtPath(path);
                JTextField textField = ((TreeNodeCellEditor)tree.getCellEditor()).getTextField();
                textField.setSelectionStart(0);
                textField.setSelectionEnd(textField.getText().length());
                textField.requestFocus();
            }
        });
    }

    protected void createActions() {
        addAction = new EditAction(this);
        deleteAction = new DeleteAction(this);
        folderAction = new NewEntryAction(this, getFolderLabel(), getEntryLabel());
        moveAction = new NewFolderAction(this);
        editAction = new RenameAction(this);
    }

    /**
     * Builds the tree, renderer, editor, menus and drag support; the actions must already exist.
     */
    protected void createTree() {
        treeModel = createTreeModel();
        tree = new JTree(treeModel);
        // Single selection, because delete, edit and add all work on getSelectionPath.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Edits interrupted by a selection change or another tree change are committed instead of
        // cancelled.
        tree.setInvokesStopCellEditing(true);
        // The root stays hidden; root handles let its top-level children still be expanded and
        // collapsed.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);

        renderer = createRenderer();
        // The editor gets its own renderer instance; the renderer field is the one that draws rows
        // and the drop indicator.
        editor = new TreeNodeCellEditor(this, createRenderer(), new TreeNodeCellEditor.NodeTextCellEditor(this));
        tree.setCellRenderer(renderer);
        tree.setCellEditor(editor);
        tree.setEditable(true);

        scrollPane = new JScrollPane(tree);

        // Folder rows get the two creation actions; entry rows do not, and get the rename action
        // only when isRootEditable.
        folderMenu = new CustomPopupMenu();
        folderMenu.add(folderAction);
        folderMenu.add(moveAction);
        folderMenu.addSeparator();
        if (isEditable()) {
            folderMenu.add(addAction);
        }
        folderMenu.add(deleteAction);
        folderMenu.add(editAction);

        entryMenu = new CustomPopupMenu();
        if (isEditable()) {
            entryMenu.add(addAction);
        }
        entryMenu.add(deleteAction);
        if (isRootEditable()) {
            entryMenu.add(editAction);
        }

        // Only move drags are recognized and accepted; this panel is both the gesture and the drop
        // listener.
        Toolkit.getDefaultToolkit().createDragGestureRecognizer(MouseDragGestureRecognizer.class, DragSource.getDefaultDragSource(), tree, DnDConstants.ACTION_MOVE, this);
        new DropTarget(tree, DnDConstants.ACTION_MOVE, this);
        expandTimer = new Timer();
    }

    protected void layoutComponents() {
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Registers with the main window for project events, so onProjectChanged can commit edits on
     * reload.
     */
    protected void installListeners() {
        getParentFrame().addProjectListener(this);
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                // The popup trigger is checked on both press and release because platforms differ
                // in which event carries it.
                if (evt.isPopupTrigger()) {
                    showPopup(evt);
                }
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
                if (evt.isPopupTrigger()) {
                    showPopup(evt);
                }
            }

            @Override
            public void mouseClicked(MouseEvent evt) {
                // Double-click edits the value; Delete and Enter below reach deleteSelected and
                // editSelected.
                if (evt.getClickCount() == 2) {
                    editSelected();
                }
            }
        });
        tree.addTreeSelectionListener(this);
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                int key = evt.getKeyCode();
                if (key == KeyEvent.VK_DELETE) {
                    deleteSelected();
                } else if (key == KeyEvent.VK_ENTER) {
                    editSelected();
                }
            }
        });
    }

    /**
     * Selects the row under the pointer before showing a menu, so the actions apply to it; folder
     * rows get folderMenu, others entryMenu. Presses off any row show nothing.
     */
    private void showPopup(MouseEvent evt) {
        Point p = evt.getPoint();
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (path == null || !tree.getPathBounds(path).contains(p)) {
            return;
        }
        tree.setSelectionPath(path);
        if (path.getLastPathComponent() instanceof FolderNode) {
            folderMenu.show(tree, p.x, p.y);
        } else {
            entryMenu.show(tree, p.x, p.y);
        }
    }

    /**
     * Compares by identity with EntryTransferable.NODE_FLAVOR, not by equals.
     */
    private boolean hasEntryFlavor(List<DataFlavor> currentFlavors) {
        for (DataFlavor currentFlavor : currentFlavors) {
            if (currentFlavor == EntryTransferable.NODE_FLAVOR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets dropNode and dropType for a pointer location; no row, or the root row, clears the
     * target. A drop into the node wins when canDropInside holds and either between drops are
     * refused or the pointer is near the row centre; otherwise the upper half means above and the
     * lower half below. For a row at y 100 with height 16 the centre is 108 and the inside band
     * needs a distance under 4, so y 106 drops inside a folder and y 113 falls to the lower half.
     */
    private void updateDropTarget(Point location) {
        TreePath path = tree.getPathForLocation(location.x, location.y);
        if (path == null || path.getPathCount() == 1) {
            dropType = DropType.DROP_TYPE_INSIDE;
            dropNode = null;
            return;
        }
        EntryNode lastDropNode = dropNode;
        dropNode = (EntryNode)path.getLastPathComponent();
        if (lastDropNode != dropNode) {
            // A new target stops the expansion queued for the previous one.
            expandTimer.cancel();
        }
        Rectangle pathBounds = tree.getPathBounds(path);
        boolean canDropAsChild = canDropInside(dragNode, dropNode);
        boolean canDropBetween = canDropBetween(dragNode, dropNode);
        // the middle half of the row height counts as a drop into the node
        if (canDropAsChild && (!canDropBetween || Math.abs(location.y - (int)pathBounds.getCenterY()) < pathBounds.height / 4)) {
            // one pending expansion per hovered node: repeated drag events over it keep it running
            if (lastDropNode != dropNode || dropType != DropType.DROP_TYPE_INSIDE) {
                expandTimer.cancel();
                expandTimer = new Timer();
                // The task runs on the timer thread, so the expansion is handed to the event
                // dispatch thread.
                expandTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                tree.expandPath(path);
                            }
                        });
                    }
                }, EXPAND_DELAY);
            }
            dropType = DropType.DROP_TYPE_INSIDE;
        } else if (location.y > (int)pathBounds.getCenterY()) {
            // In the lower half, the last sibling or an expanded folder with children keeps a
            // below drop; otherwise the spot becomes above the next sibling, so the gap between
            // two rows is reported one way.
            if (dropNode.getNextSibling() == null || (dropNode.getChildCount() > 0 && tree.isExpanded(path))) {
                dropType = DropType.DROP_TYPE_BELOW;
            } else {
                dropType = DropType.DROP_TYPE_ABOVE;
                dropNode = (EntryNode)dropNode.getNextSibling();
            }
        } else {
            dropType = DropType.DROP_TYPE_ABOVE;
        }
    }

    /**
     * A target is rejected only when both inside and between drops are refused.
     */
    protected boolean isDropRejected(EntryNode dragNode, EntryNode dropNode) {
        return !canDropInside(dragNode, dropNode) && !canDropBetween(dragNode, dropNode);
    }

    /**
     * By default only folders accept nodes dropped into them.
     */
    protected boolean canDropInside(EntryNode dragNode, EntryNode dropNode) {
        return dropNode instanceof FolderNode;
    }

    protected boolean canDropBetween(EntryNode dragNode, EntryNode dropNode) {
        return true;
    }

    /**
     * Passes the current target to the renderer, which draws the drop marker.
     */
    private void updateDropIndicator() {
        renderer.setDropTarget(dropNode, dropType);
    }

    /**
     * Recomputes the target at the drop point and stops pending expansion, then fails on no target
     * or a drop onto itself. A folder may not go into its own subtree, and may not land where a
     * folder of the same name already exists; that name check is skipped when the folder stays
     * under its current parent. Expanded folders under the dragged node are recorded before the
     * move and reopened afterwards, then the moved node is selected.
     */
    private boolean performDrop(EntryNode dragNode, Point location) {
        updateDropTarget(location);
        expandTimer.cancel();
        if (dropNode == null || dropNode == dragNode) {
            return false;
        }
        if (dragNode instanceof FolderNode && isDescendantOf(dragNode, dropNode)) {
            Dialogs.showMessage(context.getMainFrame(), "Cannot move folder into itself", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (dragNode instanceof FolderNode) {
            FolderNode folderNode = (FolderNode)dragNode;
            boolean checkRequired = true;
            DefaultMutableTreeNode checkingFolder;
            // The destination folder is dropNode itself for an inside drop, or the parent of
            // dropNode for above and below.
            if (dropType == DropType.DROP_TYPE_INSIDE) {
                checkingFolder = dropNode;
                if (checkingFolder == folderNode.getParent()) {
                    checkRequired = false;
                }
            } else {
                checkingFolder = (DefaultMutableTreeNode)dropNode.getParent();
                if (folderNode.getParent() == checkingFolder) {
                    checkRequired = false;
                }
            }
            if (checkRequired) {
                for (int i = 0; i < checkingFolder.getChildCount(); i++) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)checkingFolder.getChildAt(i);
                    if (node instanceof FolderNode && ((FolderNode)node).getName().equals(folderNode.getName())) {
                        Dialogs.showMessage(getParentFrame(), "A folder with that name already exists on that level.", JOptionPane.WARNING_MESSAGE);
                        return false;
                    }
                }
            }
        }
        // Removing the node from the model drops the tree's expansion state for its subtree, so
        // that state is captured first.
        List<EntryNode> expandedNodes = collectExpanded(dragNode, null);
        boolean performed = moveNode(dragNode, dropNode);
        restoreExpanded(expandedNodes);
        tree.setSelectionPath(new TreePath(dragNode.getPath()));
        return performed;
    }

    /**
     * Removes the node first and computes the target index afterwards, so a move within one parent
     * uses the shifted index. Example: children A, B, C, drag A below C; after removal C is at
     * index 1, the last, so A is appended and the insertion event names index 2. Inside drops
     * append as the last child; an unknown dropType throws.
     */
    private boolean moveNode(EntryNode dragNode, EntryNode dropNode) {
        EntryNode dragNodeParent = (EntryNode)dragNode.getParent();
        int removeIndex = dragNodeParent.indexOfChild(dragNode);
        dragNodeParent.remove(removeIndex);
        treeModel.nodesWereRemoved(dragNodeParent, new int[]{removeIndex}, new Object[]{dragNode});

        EntryNode dropNodeParent = (EntryNode)dropNode.getParent();
        int dropNodeIndex = dropNodeParent.indexOfChild(dropNode);

        EntryNode insertNode;
        int insertIndex;
        if (dropType == DropType.DROP_TYPE_ABOVE) {
            dropNodeParent.insert(dragNode, dropNodeIndex);
            insertNode = dropNodeParent;
            insertIndex = dropNodeIndex;
        } else if (dropType == DropType.DROP_TYPE_BELOW) {
            if (dropNodeIndex == dropNodeParent.getChildCount() - 1) {
                dropNodeParent.add(dragNode);
            } else {
                dropNodeParent.insert(dragNode, dropNodeIndex + 1);
            }
            insertNode = dropNodeParent;
            insertIndex = dropNodeIndex + 1;
        } else if (dropType == DropType.DROP_TYPE_INSIDE) {
            dropNode.add(dragNode);
            insertNode = dropNode;
            insertIndex = dropNode.getChildCount() - 1;
        } else {
            throw new RuntimeException("Invalid drop type: " + dropType);
        }
        treeModel.nodesWereInserted(insertNode, new int[]{insertIndex});
        return true;
    }

    /**
     * Collects expanded nodes in the subtree of root, descending only through children that are
     * expanded; the list is created on the outermost call and filled by the recursion.
     */
    private List<EntryNode> collectExpanded(EntryNode root, List<EntryNode> expandedNodes) {
        if (expandedNodes == null) {
            expandedNodes = new ArrayList<EntryNode>();
        }
        if (tree.isExpanded(new TreePath(root.getPath()))) {
            expandedNodes.add(root);
        }
        for (int i = 0; i < root.getChildCount(); i++) {
            EntryNode childNode = (EntryNode)root.getChildAt(i);
            if (tree.isExpanded(new TreePath(childNode.getPath()))) {
                expandedNodes.add(childNode);
                collectExpanded(childNode, expandedNodes);
            }
        }
        return expandedNodes;
    }

    /**
     * Each path is rebuilt from the node's current position, so it reflects where the node now
     * sits.
     */
    private void restoreExpanded(List<EntryNode> expandedNodes) {
        for (EntryNode node : expandedNodes) {
            tree.expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * True only when dropNode lies strictly inside the subtree of dragNode; isNodeDescendant also
     * returns true for the node itself, which the second test excludes.
     */
    private boolean isDescendantOf(EntryNode dragNode, EntryNode dropNode) {
        return dragNode.isNodeDescendant(dropNode) && dragNode != dropNode;
    }
}
