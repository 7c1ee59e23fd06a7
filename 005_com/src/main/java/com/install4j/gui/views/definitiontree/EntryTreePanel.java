/*
 * Hosts a single-selection Swing tree of definition nodes, with popup menus, focused-tree
 * shortcuts, inline renaming and drag-and-drop moves. Subclasses supply the model, renderer, add
 * action and the policy hooks (editable, renamable, drop rules). Selection changes drive the
 * rename, edit and delete actions through updateActionStates. Adding, deleting, dropping and a
 * changed rename each end in markProjectModified, which makes the model write the tree back and
 * flags the main window. During a drag, draggedNode, dropTarget and dropType are shared by the
 * drop-target callbacks, performDrop and the renderer's feedback.
 */
package com.install4j.gui.views.definitiontree;

import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;
import com.common.swing.fields.FieldDecorator;
import com.welneria.internal.gui.ActionPopupMenu;
import com.common.gui.swing.Shortcuts;
import com.ui.widgets.CellEditorBase;
import com.install4j.Install4jGui;
import com.install4j.config.CommonSettings;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.WizardStepPanel;
import com.install4j.gui.views.common.ShowIdsAction;
import com.install4j.gui.views.definitiontree.action.DeleteAction;
import com.install4j.gui.views.definitiontree.action.EditAction;
import com.install4j.gui.views.definitiontree.action.NewFolderAction;
import com.install4j.gui.views.definitiontree.action.RenameAction;
import com.install4j.gui.views.definitiontree.action.TreeCommandAction;
import com.install4j.gui.views.variables.TextVariableButton;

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

/**
 * The panel is its own drag gesture listener, drop target listener, name validator, field
 * decorator, selection listener and ids listener, so it passes itself wherever Swing or the
 * editors need a callback.
 */
public abstract class EntryTreePanel extends JPanel implements ProjectListener, DragGestureListener, DropTargetListener, CellEditorBase.Validator, FieldDecorator, TreeSelectionListener, ShowIdsAction.ShowIdsListener {
    /**
     * Milliseconds a drop hover must stay over the same node before that node is expanded.
     */
    private static final int EXPAND_DELAY = 500;

    private WizardStepPanel owner;
    private EntryTreeModel treeModel;
    private JTree tree;
    private DefinitionNodeRenderer renderer;
    private TreeCellEditor cellEditor;
    private JScrollPane scrollPane;
    private EditAction editAction;
    private DeleteAction deleteAction;
    private TreeCommandAction addAction;
    private NewFolderAction copyAction;
    private RenameAction renameAction;
    private ShowIdsAction showIdsAction;

    private JPopupMenu entryMenu;
    private JPopupMenu groupMenu;

    /**
     * Node picked up in dragGestureRecognized; drop moves this node, not anything read from the
     * transferable.
     */
    private DefinitionTreeNode draggedNode;
    /**
     * Node the current drop would go relative to, as computed by updateDropTarget. Null means
     * there is no valid target, which also clears the renderer's drop marker. Set to null by
     * dragExit, drop, dragDropEnd and a rejected dragOver.
     */
    private DefinitionTreeNode dropTarget;
    /**
     * Where the drop goes relative to dropTarget: as its child, above it or below it.
     */
    private DropType dropType;
    /**
     * Schedules the delayed hover expansions during a drag.
     */
    private Timer expandTimer;
    /**
     * True from the start of a drag until the drag source reports that the drop has ended.
     */
    private boolean dragging = false;
    /**
     * Whether ids are shown. initFields reads it from the settings, and onToggle flips and stores
     * it.
     */
    private boolean active;

    /**
     * The init steps run in this order because the menus need the actions and the listeners need
     * the tree. The abstract factory methods run from here, before any subclass constructor body,
     * so they cannot rely on subclass fields.
     */
    public EntryTreePanel(WizardStepPanel owner) {
        this.owner = owner;
        initFields();
        initTree();
        initLayout();
        initListeners();
        registerComponents();
    }

    public abstract void initialize();

    protected abstract EntryTreeModel createTreeModel();

    protected abstract DefinitionNodeRenderer createRenderer();

    protected abstract void editGroup(ContentNode folder);

    protected abstract void editEntry(NamedNode node);

    protected abstract boolean isEditable();

    protected abstract boolean usesEditDialog();

    protected abstract boolean isRenamable();

    protected abstract TreeCommandAction createAddAction();

    protected abstract String getPreferenceKey();

    protected abstract String getHelpId();

    public void onToggle() {
        active = !active;
        // Persists the new state under this panel's preference key before every node below the
        // root is redrawn.
        CommonSettings.getInstance().setShowId(active, getPreferenceKey());
        updateNodeDisplay();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Same flag as isActive, as seen by the ids listener.
     */
    public boolean isShowIds() {
        return isActive();
    }

    public WizardStepPanel getOwner() {
        return owner;
    }

    public EntryTreeModel getTreeModel() {
        return treeModel;
    }

    public void refreshTree() {
        // Stopping the edit first commits a pending rename, so the model does not rebuild
        // underneath an open editor.
        tree.stopEditing();
        treeModel.refresh();
    }

    /**
     * The depth-first walk includes the root, unlike updateNodeDisplay, which starts at the root's
     * children.
     */
    public void repaintNodes() {
        Enumeration nodes = ((DefaultMutableTreeNode) treeModel.getRoot()).depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            treeModel.nodeChanged(node);
        }
    }

    /**
     * Returns whether a typed name may be committed. Surrounding spaces are trimmed, and the
     * trimmed text is written back into the editor. An empty name, or one equal to a NamedNode
     * sibling's name, shows a warning, puts the old value back and returns false. Example: "
     * Setup " becomes "Setup" and is rejected if a sibling is already named "Setup".
     */
    public boolean validateName(CellEditorBase editor, String value, Object oldValue) {
        if (!value.equals(value.trim())) {
            value = value.trim();
            editor.setValue(value);
        }
        if (value.trim().length() == 0) {
            Install4jGui.showMessage(getFrame(), "The name cannot be empty.", JOptionPane.WARNING_MESSAGE);
            editor.setValue(oldValue);
            return false;
        }
        // The path being edited is read from the tree, so this relies on being called while an
        // edit is open.
        DefaultMutableTreeNode editedNode = (DefaultMutableTreeNode) tree.getEditingPath().getLastPathComponent();
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) editedNode.getParent();
        for (int i = 0; i < parentNode.getChildCount(); i++) {
            DefaultMutableTreeNode intermediateNode = (DefaultMutableTreeNode) parentNode.getChildAt(i);
            // The edited node is skipped, so keeping its current name is never reported as a
            // duplicate.
            if (intermediateNode != editedNode) {
                // Only NamedNode siblings are compared; siblings of other node kinds never block a
                // name.
                if (intermediateNode instanceof NamedNode) {
                    if (((NamedNode) intermediateNode).getName().equals(value)) {
                        Install4jGui.showMessage(getFrame(), "An entry with that name already exists on that level.", JOptionPane.WARNING_MESSAGE);
                        editor.setValue(oldValue);
                        return false;
                    }
                }
            }
        }
        // An unchanged name leaves the project unmodified.
        if (!value.equals(oldValue)) {
            markProjectModified();
        }
        return true;
    }

    public MainWindow getFrame() {
        return getOwner().getMainWindow();
    }

    /**
     * Leaves the ids action out, so showing ids stays available whatever this toggles.
     */
    public void setActionsEnabled(boolean enable) {
        editAction.setEnabled(enable);
        deleteAction.setEnabled(enable);
        addAction.setEnabled(enable);
        copyAction.setEnabled(enable);
        renameAction.setEnabled(enable);
    }

    public JComponent createEditorComponent(JTextField delegateEditor) {
        return TextVariableButton.createPanel(delegateEditor, getFrame());
    }

    public void valueChanged(TreeSelectionEvent e) {
        // The new lead path is null when the selection is cleared, which disables rename, edit and
        // delete.
        updateActionStates(e.getNewLeadSelectionPath());
    }

    /**
     * Hands the current selection to valueChanged again, so the actions and any editor follow it.
     */
    public void refreshSelection() {
        TreePath path = tree.getSelectionPath();
        // Only the new lead path matters to valueChanged, so the old lead is passed as null and
        // the path counts as added only when something is selected.
        valueChanged(new TreeSelectionEvent(tree, path, path != null, null, path));
    }

    /**
     * Add and new-folder actions are not touched here; they stay in whatever state
     * setActionsEnabled last left them.
     */
    public void updateActionStates(TreePath paths) {
        boolean selected = paths != null;
        renameAction.setEnabled(selected && canRename(paths));
        editAction.setEnabled(selected && canEdit(paths));
        deleteAction.setEnabled(selected && canDelete(paths));
    }

    /**
     * Starts a move drag only when a node lies under the gesture origin and canDrag allows it.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        Point p = e.getDragOrigin();
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (path == null) {
            return;
        }
        if (!canDrag(path)) {
            return;
        }
        // The adapter runs when the drop finishes, whether or not it succeeded, and resets the
        // target and the dragging flag.
        DragSourceAdapter sourceAdapter = new DragSourceAdapter() {
            public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
                dropTarget = null;
                dragging = false;
            }
        };
        dragging = true;
        // An open rename is cancelled, not committed, so its text is dropped when the drag begins.
        tree.cancelEditing();
        draggedNode = (DefinitionTreeNode) path.getLastPathComponent();
        // A null cursor lets the drag source use its default drag cursor.
        e.startDrag(null, new DefinitionTransferable(), sourceAdapter);
    }

    protected boolean canRename(TreePath paths) {
        // Any NamedNode may be renamed; other nodes may be renamed only when the panel as a whole
        // is renamable.
        return isRenamable() || paths.getLastPathComponent() instanceof NamedNode;
    }

    protected boolean canDelete(TreePath paths) {
        return true;
    }

    protected boolean canEdit(TreePath paths) {
        return isEditable();
    }

    protected boolean canDrag(TreePath paths) {
        return true;
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        // Only a drag carrying the definition flavor over a usable target is accepted here; the
        // descendant and forbidden checks follow on the next dragOver.
        updateDropTarget(dtde.getLocation());
        if (hasEntryFlavor(dtde.getCurrentDataFlavorsAsList()) && dropTarget != null) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
        updateFeedback();
    }

    public void dragOver(DropTargetDragEvent dtde) {
        updateDropTarget(dtde.getLocation());
        // Refuses targets inside the dragged node's own subtree and targets where neither an
        // inside nor a beside drop is allowed. Clearing dropTarget also removes the drop marker.
        if (hasEntryFlavor(dtde.getCurrentDataFlavorsAsList()) && dropTarget != null && !isDescendantOf(draggedNode, dropTarget) && !isDropForbidden(draggedNode, dropTarget)) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dropTarget = null;
            dtde.rejectDrag();
        }
        updateFeedback();
    }

    /**
     * Only move drags are registered, so a change of drop action needs no handling.
     */
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    public void dragExit(DropTargetEvent dte) {
        dropTarget = null;
        updateFeedback();
    }

    public void drop(DropTargetDropEvent dtde) {
        boolean success = false;
        // Only local transfers are accepted, because the moved node comes from the draggedNode
        // field and not from the transferred data.
        if (hasEntryFlavor(dtde.getCurrentDataFlavorsAsList()) && dtde.isLocalTransfer()) {
            dtde.acceptDrop(dtde.getDropAction());
            if (draggedNode != null) {
                success = performDrop(draggedNode, dtde.getLocation());
            }
        } else {
            dtde.rejectDrop();
        }
        // Reports the result to the drag source, whose dragDropEnd then resets the drag state.
        dtde.dropComplete(success);
        dropTarget = null;
        updateFeedback();
        // The project is marked modified even when the drop was rejected or failed.
        markProjectModified();
    }

    public boolean isDragging() {
        return dragging;
    }

    public EditAction getEditAction() {
        return editAction;
    }

    public RenameAction getRenameAction() {
        return renameAction;
    }

    public DeleteAction getDeleteAction() {
        return deleteAction;
    }

    public TreeCommandAction getAddAction() {
        return addAction;
    }

    public NewFolderAction getCopyAction() {
        return copyAction;
    }

    public ShowIdsAction getShowIdsAction() {
        return showIdsAction;
    }

    public void handleProjectEvent(ProjectEvent projectEvent) {
        // Only reload events rebuild the tree; other project events are ignored.
        if (!projectEvent.isReload())
            return;

        refreshTree();
    }

    /**
     * Like refreshTree, but calls the model's reset instead of its refresh, after committing any
     * open edit.
     */
    public void resetTree() {
        tree.stopEditing();
        treeModel.reset();
    }

    /**
     * The tree is written back into what it edits (its model's reset) and the project counts as
     * modified.
     */
    public void markProjectModified() {
        treeModel.reset();
        owner.getMainWindow().setProjectModified(true);
    }

    public JTree getTree() {
        return tree;
    }

    /**
     * After the user confirms, removes the selected node and selects a neighbour so the selection
     * is not lost.
     */
    public void deleteSelected() {
        final TreePath selPath = tree.getSelectionPath();
        if (selPath == null || !canDelete(selPath)) {
            return;
        }

        DefinitionTreeNode node = (DefinitionTreeNode) selPath.getLastPathComponent();
        int result = Install4jGui.showOptions(owner.getMainWindow(), "Really delete selected entry?", new String[]{"Yes", "No"}, JOptionPane.QUESTION_MESSAGE);
        // Option 0 is "Yes"; any other result leaves the tree untouched.
        if (result == 0) {
            // The replacement is chosen before removal, because a removed node no longer has
            // siblings or a parent. Example: deleting B from A, B, C selects C; deleting C selects
            // B; deleting an only child selects its parent.
            TreeNode nextSelection = node.getNextSibling();
            if (nextSelection == null) {
                nextSelection = node.getPreviousSibling();
            }
            if (nextSelection == null) {
                nextSelection = node.getParent();
            }
            treeModel.removeNode(node);
            tree.setSelectionPath(new TreePath(((DefinitionTreeNode) nextSelection).getPath()));
            markProjectModified();
            // Subclass hook that runs after the node is gone and the project is marked modified.
            onNodeDeleted(node);
        }
    }

    protected void onNodeDeleted(DefinitionTreeNode deletedNode) {
    }

    public void startEditingSelected() {
        final TreePath selPath = tree.getSelectionPath();
        if (canRename(selPath)) {
            startEditing(selPath);
        }
    }

    /**
     * Reacts to an edit request. A NamedNode is opened in the edit dialog when the panel uses one;
     * otherwise only a BUTTON trigger starts inline renaming, and mouse or shortcut triggers do
     * nothing. Any other node opens the group editor.
     */
    public void activateSelection(EditTrigger trigger) {
        if (!isEditable()) {
            return;
        }
        final TreePath selPath = tree.getSelectionPath();
        if (selPath == null || !canEdit(selPath)) {
            return;
        }

        if (selPath.getLastPathComponent() instanceof NamedNode) {
            NamedNode selection = (NamedNode) selPath.getLastPathComponent();
            if (usesEditDialog()) {
                editEntry(selection);
                // Redraws the node, because the dialog may have changed what it shows.
                treeModel.nodeChanged(selection);
            } else {
                if (trigger == EditTrigger.BUTTON) {
                    startEditingSelected();
                }
            }
        } else if (selPath.getLastPathComponent() instanceof ContentNode) {
            editGroup((ContentNode) selPath.getLastPathComponent());
        }
    }

    public void addEntry() {
        // With no content and no parent, the parent comes from the current selection.
        addEntryUnder(null, null);
    }

    /**
     * New entries added this way always open straight into inline renaming.
     */
    protected void addEntryUnder(Object content, NamedNode parent) {
        insertEntry(content, parent, true);
    }

    /**
     * Adds content under the resolved parent, gives it a name that is unique on that level,
     * reveals and selects it, and optionally opens it for renaming. A null parent from
     * findParentNode aborts the insert without marking anything modified.
     */
    protected void insertEntry(Object content, NamedNode parent, boolean startEdit) {
        NamedNode parentNode = findParentNode(content, parent);
        if (parentNode == null) {
            return;
        }
        TreePath path = treeModel.addNode(parentNode, content);
        // makeVisible expands the new node's ancestors so the selection can be seen.
        tree.makeVisible(path);
        tree.setSelectionPath(path);
        if (!((DefinitionTreeNode) path.getLastPathComponent()).isLeaf()) {
            tree.expandPath(path);
        }
        if (startEdit) {
            startEditing(path);
        }
        markProjectModified();
    }

    /**
     * An explicit parent always wins. Otherwise the selection path is walked from its last element
     * toward the root, and the first NamedNode found is used. Example: for root > Folder > Item,
     * where Item is not a NamedNode, the parent is Folder. With no selection, the root is used. If
     * the path holds no NamedNode, resolveParent receives null.
     */
    protected NamedNode findParentNode(Object content, NamedNode parentNode) {
        TreePath selPath = tree.getSelectionPath();
        if (parentNode == null) {
            if (selPath != null) {
                Object[] paths = selPath.getPath();
                for (int i = paths.length - 1; i >= 0; i--) {
                    if (paths[i] instanceof NamedNode) {
                        parentNode = (NamedNode) paths[i];
                        return resolveParent(parentNode, content);
                    }
                }
                return resolveParent(parentNode, content);
            } else {
                parentNode = getRootNode();
            }
        }
        return resolveParent(parentNode, content);
    }

    /**
     * Subclass hook to redirect the parent for particular content; the default keeps the given
     * parent, null included.
     */
    protected NamedNode resolveParent(NamedNode parentNode, Object content) {
        return parentNode;
    }

    protected void onEditField(JTextField editField, Object content) {

    }

    protected NamedNode getRootNode() {
        return (NamedNode) treeModel.getRoot();
    }

    /**
     * Opens the inline editor and selects its whole text, so typing replaces the old name. This
     * relies on the tree's editor being the DefinitionCellEditor set in initTree.
     */
    private void startEditing(TreePath path) {
        tree.startEditingAtPath(path);
        final JTextField jtf = ((DefinitionCellEditor) tree.getCellEditor()).getTextField();
        jtf.setSelectionStart(0);
        jtf.setSelectionEnd(jtf.getText().length());
    }

    /**
     * Actions are built before initTree puts them into the menus. The ids toggle and its action
     * exist only when there is a preference key, which is why registerComponents checks showIdsAction for
     * null.
     */
    protected void initFields() {
        editAction = new EditAction(this);
        deleteAction = new DeleteAction(this);
        addAction = createAddAction();
        copyAction = new NewFolderAction(this);
        renameAction = new RenameAction(this);
        if (getPreferenceKey() != null) {
            active = CommonSettings.getInstance().isShowId(getPreferenceKey());
            showIdsAction = new ShowIdsAction(getHelpId(), this);
        }
    }

    /**
     * Builds the tree with single selection, a hidden root with root handles, and inline editing.
     */
    protected void initTree() {
        treeModel = createTreeModel();
        tree = new JTree(treeModel);
        TreeSelectionModel treeSelectionModel = tree.getSelectionModel();
        treeSelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // With this set, an edit that is interrupted, for example by a selection change, is
        // committed rather than discarded.
        tree.setInvokesStopCellEditing(true);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        renderer = createRenderer();
        // The editor gets its own renderer instance, so drop feedback set on the tree's renderer
        // does not reach it.
        cellEditor = new DefinitionCellEditor(this, createRenderer(), new DefinitionCellEditor.TextFieldCellEditor2(this));
        tree.setCellRenderer(renderer);
        tree.setCellEditor(cellEditor);
        tree.setEditable(true);
        scrollPane = new JScrollPane(tree);
        // entryMenu is shown for NamedNodes and groupMenu for every other node. The group menu has
        // no add or new-folder items, and it offers rename only when the panel is renamable.
        entryMenu = new ActionPopupMenu();
        entryMenu.add(addAction);
        entryMenu.add(copyAction);
        entryMenu.addSeparator();
        if (isEditable()) {
            entryMenu.add(editAction);
        }
        entryMenu.add(renameAction);
        entryMenu.add(deleteAction);
        groupMenu = new ActionPopupMenu();
        if (isEditable()) {
            groupMenu.add(editAction);
        }
        if (isRenamable()) {
            groupMenu.add(renameAction);
        }
        groupMenu.add(deleteAction);

        // Both drag recognition and drop handling are limited to move and report back to this
        // panel.
        Toolkit.getDefaultToolkit().createDragGestureRecognizer(MouseDragGestureRecognizer.class, DragSource.getDefaultDragSource(), tree, DnDConstants.ACTION_MOVE, this);
        new DropTarget(tree, DnDConstants.ACTION_MOVE, this);
        // java.util.Timer runs its tasks on its own background thread; they hand the expansion to
        // the event dispatch thread.
        expandTimer = new Timer();
    }

    protected void initLayout() {
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    protected void initListeners() {
        // Subscribes to project events so reloads rebuild the tree.
        getFrame().addProjectListener(this);
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The popup is checked on both press and release because platforms differ on which
                // of the two is the popup trigger.
                if (e.isPopupTrigger()) {
                    showPopupAt(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showPopupAt(e);
                }
            }

            public void mouseClicked(MouseEvent e) {
                // By the second click the first one has already selected the row, so
                // activateSelection acts on the clicked node.
                if (e.getClickCount() == 2) {
                    activateSelection(EditTrigger.MOUSE);
                }
            }
        });

        tree.addTreeSelectionListener(this);
    }

    protected void registerComponents() {
        // Every shortcut applies only while the tree has focus.
        Shortcuts.registerAction(JComponent.WHEN_FOCUSED, tree, editAction);
        Shortcuts.registerAction(JComponent.WHEN_FOCUSED, tree, renameAction);
        Shortcuts.registerAction(JComponent.WHEN_FOCUSED, tree, deleteAction);
        Shortcuts.registerAction(JComponent.WHEN_FOCUSED, tree, addAction);
        Shortcuts.registerAction(JComponent.WHEN_FOCUSED, tree, copyAction);
        // The ids action exists only when a preference key is set.
        if (showIdsAction != null) {
            Shortcuts.registerAction(JComponent.WHEN_FOCUSED, tree, showIdsAction);
        }
    }

    /**
     * Selects the row under the pointer before showing the menu, so the menu's actions act on that
     * row; clicks outside any row show nothing.
     */
    private void showPopupAt(MouseEvent e) {
        Point p = e.getPoint();
        TreePath treePath = tree.getPathForLocation(p.x, p.y);
        if (treePath != null) {
            if (tree.getPathBounds(treePath).contains(p)) {
                tree.setSelectionPath(treePath);
                showPopupMenu(p, treePath);
            }
        }
    }

    protected void showPopupMenu(Point p, TreePath selectedPath) {
        if (selectedPath.getLastPathComponent() instanceof NamedNode) {
            entryMenu.show(tree, p.x, p.y);
        } else {
            groupMenu.show(tree, p.x, p.y);
        }
    }

    private boolean hasEntryFlavor(List<DataFlavor> incoming) {
        // Matches by identity against the DEFINITION_FLAVOR constant, so only that exact flavor
        // object counts.
        for (DataFlavor dataFlavor : incoming) {
            if (dataFlavor == DefinitionTransferable.DEFINITION_FLAVOR)
                return true;
        }
        return false;
    }

    /**
     * Derives dropTarget and dropType from a pointer position. Inside is chosen when the target
     * accepts children and either a beside drop is not allowed or the pointer lies in the middle
     * half of the row. Example: a row 20 pixels high centred at y 110 gives inside for y 106 to
     * 114. Below that band the drop goes after the node, and above it before the node.
     */
    private void updateDropTarget(Point p) {
        final TreePath path = tree.getPathForLocation(p.x, p.y);
        if (path == null) {
            dropType = DropType.DROP_TYPE_INSIDE;
            dropTarget = null;
            return;
        }

        // A one-element path is the root itself, which is never a drop target.
        if (path.getPathCount() == 1) {
            dropType = DropType.DROP_TYPE_INSIDE;
            dropTarget = null;
            return;
        }

        dropTarget = (DefinitionTreeNode) path.getLastPathComponent();
        Rectangle bounds = tree.getPathBounds(path);
        boolean dropInside = canDropInside(draggedNode, dropTarget);
        boolean dropBeside = canDropBeside(draggedNode, dropTarget);
        if (dropInside && (!dropBeside || Math.abs(p.y - (int) bounds.getCenterY()) < bounds.height / 4)) {
            dropType = DropType.DROP_TYPE_INSIDE;
            final DefinitionTreeNode hovered = dropTarget;
            // expand the hovered node if the pointer is still over it after the delay
            expandTimer.schedule(new TimerTask() {
                public void run() {
                    // A task is scheduled on every qualifying pointer update, and each one checks
                    // the target again when it runs.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Expands only if the same node is still the target after the delay.
                            // Moving to another row, leaving the tree or ending the drag changes
                            // dropTarget, so the expansion is skipped.
                            if (hovered == dropTarget)
                                tree.expandPath(path);
                        }
                    });
                }
            }, EXPAND_DELAY);
        } else if (p.y > (int) bounds.getCenterY()) {
            // Below a childless or collapsed node that has a next sibling, the drop is expressed
            // as above that sibling. After the last sibling, or after an expanded folder with
            // children, it stays below this node.
            if (dropTarget.getNextSibling() != null && (dropTarget.getChildCount() <= 0 || !tree.isExpanded(path))) {
                dropType = DropType.DROP_TYPE_ABOVE;
                dropTarget = (DefinitionTreeNode) dropTarget.getNextSibling();
            } else {
                dropType = DropType.DROP_TYPE_BELOW;
            }
        } else {
            dropType = DropType.DROP_TYPE_ABOVE;
        }
    }

    /**
     * A target is refused only when neither an inside nor a beside drop is allowed.
     */
    protected boolean isDropForbidden(DefinitionTreeNode draggedNode, DefinitionTreeNode dropTarget) {
        return !canDropInside(draggedNode, dropTarget) && !canDropBeside(draggedNode, dropTarget);
    }

    protected boolean canDropInside(DefinitionTreeNode draggedNode, DefinitionTreeNode dropTarget) {
        // By default only NamedNodes take dropped children.
        return dropTarget instanceof NamedNode;
    }

    protected boolean canDropBeside(DefinitionTreeNode draggedNode, DefinitionTreeNode dropTarget) {
        return true;
    }

    private void updateFeedback() {
        // The renderer draws the drop marker from the current target and type; a null target
        // removes it.
        renderer.setFeedbackNode(dropTarget, dropType);
    }

    /**
     * Recomputes the target from the final drop point, because dragOver's result may be stale. It
     * then checks the move and performs it, keeping the moved subtree's expansion and selecting
     * the moved node. Returns false without changes for a missing target, a drop on the node
     * itself, a folder moved into its own subtree, or a name clash.
     */
    private boolean performDrop(DefinitionTreeNode draggedNode, Point p) {
        updateDropTarget(p);
        if (dropTarget == null || dropTarget == draggedNode) {
            return false;
        }
        if (draggedNode instanceof NamedNode && isDescendantOf(draggedNode, dropTarget)) {
            Install4jGui.showMessage(owner.getMainWindow(), "Cannot move folder into itself", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (draggedNode instanceof Nameable) {
            DefaultMutableTreeNode newParent;
            boolean isSameLocation = false;
            // The new parent is the target itself for an inside drop, and the target's parent
            // otherwise. Staying under the same parent only reorders the node, so the name check
            // is skipped.
            if (dropType == DropType.DROP_TYPE_INSIDE) {
                newParent = dropTarget;
                isSameLocation = dropTarget == draggedNode.getParent();
            } else {
                newParent = (DefaultMutableTreeNode) dropTarget.getParent();
                isSameLocation = draggedNode.getParent() == newParent;
            }
            boolean isValidLocation = true;
            if (!isSameLocation) {
                for (int i = 0; i < newParent.getChildCount(); i++) {
                    DefaultMutableTreeNode intermediateNode = (DefaultMutableTreeNode) newParent.getChildAt(i);
                    if (intermediateNode instanceof Nameable) {
                        if (((Nameable) intermediateNode).getName().equals(((Nameable) draggedNode).getName())) {
                            isValidLocation = false;
                            break;
                        }
                    }
                }
            }
            if (!isValidLocation) {
                Install4jGui.showMessage(getFrame(), "An entry with that name already exists on that level.", JOptionPane.WARNING_MESSAGE);
                return false;
            }

        }
        // Expanded nodes are recorded before the move, because removing and reinserting the
        // subtree collapses it in the JTree.
        List<DefinitionTreeNode> expandedNodes = collectExpanded(draggedNode, null);
        boolean result = moveNodeTo(draggedNode, dropTarget);
        expandNodes(expandedNodes);
        tree.setSelectionPath(new TreePath(draggedNode.getPath()));
        return result;
    }

    /**
     * Removes the dragged node and notifies the model first, then places it relative to dropTarget
     * and notifies the model of the insert. The target's index is read after the removal, so the
     * gap is already accounted for. Example: in A, B, C, D, dragging A above D gives D index 2
     * after the removal, so the result is B, C, A, D.
     */
    private boolean moveNodeTo(DefinitionTreeNode draggedNode, DefinitionTreeNode dropTarget) {
        DefinitionTreeNode parent = (DefinitionTreeNode) draggedNode.getParent();
        int draggedNodeIndex = parent.indexOfChild(draggedNode);
        parent.remove(draggedNodeIndex);
        treeModel.nodesWereRemoved(parent, new int[]{draggedNodeIndex}, new Object[]{draggedNode});

        parent = (DefinitionTreeNode) dropTarget.getParent();
        DefinitionTreeNode insertNode;
        int dropIndex = parent.indexOfChild(dropTarget);
        if (dropType == DropType.DROP_TYPE_ABOVE) {
            parent.insert(draggedNode, dropIndex);
            insertNode = parent;
        } else if (dropType == DropType.DROP_TYPE_BELOW) {
            // Both branches place the node right after the target; the last target is appended at
            // the end.
            if (dropIndex == parent.getChildCount() - 1) {
                parent.add(draggedNode);
            } else {
                parent.insert(draggedNode, dropIndex + 1);
            }
            insertNode = parent;
            dropIndex++;
        } else if (dropType == DropType.DROP_TYPE_INSIDE) {
            // An inside drop always appends as the target's last child.
            dropTarget.add(draggedNode);
            insertNode = dropTarget;
            dropIndex = dropTarget.getChildCount() - 1;
        } else {
            throw new RuntimeException("Invalid drop type: " + dropType);
        }
        // dropIndex now holds the moved node's index under insertNode, for every handled drop
        // type.
        treeModel.nodesWereInserted(insertNode, new int[]{dropIndex});
        return true;
    }

    /**
     * Collects the given node if it is expanded, then each expanded child together with that
     * child's own expanded descendants. Collapsed children are not searched.
     */
    private List<DefinitionTreeNode> collectExpanded(DefinitionTreeNode currentNode, List<DefinitionTreeNode> nodes) {
        if (nodes == null) {
            nodes = new ArrayList<DefinitionTreeNode>();
        }
        if (tree.isExpanded(new TreePath(currentNode.getPath()))) {
            nodes.add(currentNode);
        }
        for (int i = 0; i < currentNode.getChildCount(); i++) {
            DefinitionTreeNode childNode = (DefinitionTreeNode) currentNode.getChildAt(i);
            if (tree.isExpanded(new TreePath(childNode.getPath()))) {
                nodes.add(childNode);
                collectExpanded(childNode, nodes);
            }
        }
        return nodes;
    }

    /**
     * Paths are built from the nodes' current positions, so after a move they point to the new
     * location.
     */
    private void expandNodes(List<DefinitionTreeNode> expandedNodes) {
        for (DefinitionTreeNode expandedNode : expandedNodes) {
            tree.expandPath(new TreePath(expandedNode.getPath()));
        }
    }

    /**
     * True when node lies strictly inside descendantNode's subtree; a node is not counted as its
     * own descendant.
     */
    private boolean isDescendantOf(DefinitionTreeNode descendantNode, DefinitionTreeNode node) {
        return descendantNode.isNodeDescendant(node) && descendantNode != node;
    }

    /**
     * Redraws every node below the root, for example after the ids display is toggled.
     */
    public void updateNodeDisplay() {
        updateSubtree((DefaultMutableTreeNode) getTreeModel().getRoot());
    }

    private void updateSubtree(DefaultMutableTreeNode node) {
        // Leaves end the recursion; the root itself is never reported as changed.
        if (node.isLeaf()) {
            return;
        }
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
            getTreeModel().nodeChanged(child);
            updateSubtree(child);
        }
    }
}
