/*
 * Base for views that show a project's configured items as a wrapping list of cells, where the
 * cell at index 0 acts as the entry for creating a new item and real items start at index 1.
 * Subclasses supply the model, renderer, names and icons. initActions builds the actions,
 * initComponents wires them into the list, context menu, toolbar buttons and menu, and
 * initListeners hooks up mouse, keyboard and project events. New, edit, delete, copy, rename and
 * drag-and-drop moves are all forwarded to the ItemListModel together with the relevant list
 * index.
 */
package com.install4j.gui.views.items;

import com.framework.project.ProjectEvent;
import com.framework.project.ProjectListener;
import com.toolkit.common.util.StringUtil;
import com.install4j.Dialogs;
import com.install4j.config.Project;
import com.install4j.gui.MainWindow;
import com.install4j.gui.actions.ViewSwitchAction;
import com.install4j.gui.views.DefinitionEditorHost;
import com.ui.swing.widgets.ContextMenu;
import com.ui.swing.widgets.NamedMenu;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ItemListView extends DefinitionEditorHost implements ActionListener, ListSelectionListener, ProjectListener, DragGestureListener, DropTargetListener {
    public static final Icon editIconSmall = Dialogs.loadIcon("item_edit_small.png");
    public static final Icon editIconLarge = Dialogs.loadIcon("item_edit_tb.png");
    private static final Icon deleteIconSmall = Dialogs.loadIcon("item_delete_small.png");
    private static final Icon deleteIconLarge = Dialogs.loadIcon("item_delete_tb.png");
    private static final Icon copyIconSmall = Dialogs.loadIcon("item_copy_small.png");
    private static final Icon copyIconLarge = Dialogs.loadIcon("item_copy_tb.png");

    /**
     * Created in initComponents and null until then, so every method that touches the list must
     * run after initialization.
     */
    private JList list;
    private ItemListModel model;
    private JScrollPane scrollPane;
    private JPopupMenu popupMenu;
    private JMenu menu;
    private JButton[] toolbarButtons;

    /**
     * Created in initActions with this view as their listener, so actionPerformed tells them apart
     * by the identity of the event source.
     */
    private ItemListAction newAction;
    private ItemListAction editAction;
    private ItemListAction deleteAction;
    private ItemListAction copyAction;
    private ItemListAction renameAction;

    /**
     * Menu toggle read by isShowIds; toggling it makes the model refresh.
     */
    private JCheckBoxMenuItem showIdsItem;

    protected abstract char getMnemonic();

    protected abstract String getMenuName();

    protected abstract String getItemName();

    protected abstract ItemListModel createModel();

    protected abstract ItemListCellRenderer createCellRenderer();

    /**
     * Maps a project object taken from a move event to its position in this list; handleMove
     * relies on it for both ends of the move.
     */
    protected abstract int indexOf(Project p);

    protected abstract Icon getNewIconLarge();

    protected abstract Icon getNewIconSmall();

    /**
     * Reads the menu checkbox, so it is valid only after initComponents has created it.
     */
    protected boolean isShowIds() {
        return showIdsItem.isSelected();
    }

    public ItemListView(MainWindow parentFrame, ViewSwitchAction previous, ViewSwitchAction back, ViewSwitchAction forward) {
        super(parentFrame, previous, back, forward);
    }

    /**
     * Edit, delete, copy and rename act on the current selection; valueChanged enables them only
     * while that selection is 1 or higher.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == editAction) {
            model.updateItemAt(list.getSelectedIndex());
        } else if (source == deleteAction) {
            model.deleteItemAt(list.getSelectedIndex());
        } else if (source == copyAction) {
            model.copyItemAt(list.getSelectedIndex());
        } else if (source == renameAction) {
            model.renameItemAt(list.getSelectedIndex());
        } else if (source == newAction) {
            model.addItem();
        }
    }

    /**
     * Only move events are handled; the source and target projects are turned into list indices
     * and passed to the model as a pair.
     */
    public void handleMove(ProjectEvent moveEvent) {
        if (moveEvent.isMove()) {
            int startIndex = indexOf((Project) moveEvent.getFrom());
            int endIndex = indexOf((Project) moveEvent.getTo());
            model.replaceItems(startIndex, endIndex);
        }
    }

    public JList getList() {
        return list;
    }

    public ItemListModel getModel() {
        return model;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Drag-and-drop support

    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        // Drags start only from real items, so index 0 and -1 (an empty list) are ignored. The
        // transferable carries just the source index, which drop reads back as an Integer.
        Point p1 = dragGestureEvent.getDragOrigin();
        int index = list.locationToIndex(p1);
        if (index > 0) {
            ItemTransferable item = new ItemTransferable(index);
            dragGestureEvent.startDrag(null, item);
        }
    }

    /**
     * The drag is accepted with the user's current action only if the item flavor is offered. The
     * highlight is updated either way.
     */
    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
        List<DataFlavor> flavors = dropTargetDragEvent.getCurrentDataFlavorsAsList();
        if (hasItemFlavor(flavors)) {
            int action = dropTargetDragEvent.getDropAction();
            dropTargetDragEvent.acceptDrag(action);
        } else {
            dropTargetDragEvent.rejectDrag();
        }
        updateDropHighlight(dropTargetDragEvent);
    }

    /**
     * Foreign data is rejected on every move, but the highlight is still refreshed so it follows
     * the pointer.
     */
    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
        List<DataFlavor> flavors = dropTargetDragEvent.getCurrentDataFlavorsAsList();
        if (!hasItemFlavor(flavors)) {
            dropTargetDragEvent.rejectDrag();
        }
        updateDropHighlight(dropTargetDragEvent);
    }

    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
    }

    /**
     * Passing null clears the highlight once the pointer leaves the list.
     */
    public void dragExit(DropTargetEvent dropTargetEvent) {
        updateDropHighlight(null);
    }

    /**
     * Only same-JVM transfers carrying the item flavor are handled, and everything else is
     * rejected. dropComplete runs on both paths so the drag source learns the result, and the
     * highlight is cleared afterwards.
     */
    public void drop(DropTargetDropEvent dropTargetDropEvent) {
        boolean success = false;

        List<DataFlavor> flavors = dropTargetDropEvent.getCurrentDataFlavorsAsList();
        if (hasItemFlavor(flavors) && dropTargetDropEvent.isLocalTransfer()) {
            int action = dropTargetDropEvent.getDropAction();
            dropTargetDropEvent.acceptDrop(action);
            // Stays -1 if the transferable cannot deliver the source index.
            int fromIndex = -1;
            try {
                fromIndex = (Integer) dropTargetDropEvent.getTransferable().getTransferData(ItemTransferable.ITEM_FLAVOR);
            } catch (UnsupportedFlavorException | IOException ignored) {
            }
            // getDropIndex names the cell just before the gap under the pointer, so a move toward
            // the front is shifted by one. For example, moving item 5 onto the left half of cell 3
            // gives 2, then 3 here; onto the right half it gives 3, then 4. Copies and moves
            // toward the end keep the raw index.
            int toIdx = getDropIndex(dropTargetDropEvent.getLocation());
            boolean isCopy = dropTargetDropEvent.getDropAction() == DnDConstants.ACTION_COPY;
            if (!isCopy && toIdx < fromIndex) {
                toIdx++;
            }
            success = model.moveItem(fromIndex, toIdx, isCopy);
        } else {
            dropTargetDropEvent.rejectDrop();
        }
        dropTargetDropEvent.dropComplete(success);
        updateDropHighlight(null);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Swing overrides

    public void valueChanged(ListSelectionEvent e) {
        // Index -1 (nothing selected) and index 0 both disable the item actions; only a real item
        // at 1 or above enables them.
        boolean enabled = list.getSelectedIndex() > 0;
        editAction.setEnabled(enabled);
        deleteAction.setEnabled(enabled);
        copyAction.setEnabled(enabled);
        renameAction.setEnabled(enabled);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Internals

    @Override
    public void addToolbarActions() {
        // Embedded views do not contribute their menu and toolbar buttons to the main window.
        super.addToolbarActions();
        if (!isEmbedded()) {
            MainWindow mainFrame = getMainFrame();
            mainFrame.addExtraMenu(menu);
            mainFrame.addToolBarButtons(toolbarButtons);
        }
    }

    @Override
    public void refresh(boolean internal) {
        // Only repaints the list; the model is not asked to reload.
        list.repaint();
    }

    public void selectIndex(int index) {
        list.setSelectedIndex(index);
    }

    @Override
    protected void initActions() {
        super.initActions();
        // Labels and tooltips are built from getItemName, capitalized for the label. Every action
        // except New starts disabled until valueChanged sees a real item selected.
        newAction = new ItemListAction(this, getNewIconSmall(), getNewIconLarge(), "New " + StringUtil.capitalize(getItemName()),
                "Create a new " + getItemName());
        editAction = new ItemListAction(this, editIconSmall, editIconLarge, "Edit " + StringUtil.capitalize(getItemName()),
                "Edit the currently selected " + getItemName());
        editAction.setEnabled(false);
        deleteAction = new ItemListAction(this, deleteIconSmall, deleteIconLarge,
                "Delete " + StringUtil.capitalize(getItemName()), "Delete the currently selected " + getItemName());
        deleteAction.setEnabled(false);
        copyAction = new ItemListAction(this, copyIconSmall, copyIconLarge,
                "Copy " + StringUtil.capitalize(getItemName()), "Create a copy of the currently selected " + getItemName());
        copyAction.setEnabled(false);
        renameAction = new ItemListAction(this, Dialogs.blankIcon, null, "Rename " + StringUtil.capitalize(getItemName()),
                "Rename the currently selected " + getItemName());
        renameAction.setEnabled(false);
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        list = new JList();
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);

        // The model is also kept in a field, because all commands go to it directly rather than
        // through the list.
        model = createModel();
        list.setModel(model);


        list.setCellRenderer(createCellRenderer());

        // With HORIZONTAL_WRAP and a visible row count of -1, Swing lays the cells out left to
        // right and wraps them to the viewport width.
        list.setVisibleRowCount(-1);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // The list is both drag source and drop target, with this view as the listener for each,
        // so items can be copied or moved within it.
        Toolkit.getDefaultToolkit().createDragGestureRecognizer
                (MouseDragGestureRecognizer.class, DragSource.getDefaultDragSource(),
                        list, DnDConstants.ACTION_COPY_OR_MOVE, this);
        new DropTarget(list, DnDConstants.ACTION_COPY_OR_MOVE, this);


        scrollPane = new JScrollPane(list);

        // The popup leaves out New, since handlePopup opens it only over real items.
        popupMenu = new ContextMenu();
        popupMenu.add(editAction);
        popupMenu.add(deleteAction);
        popupMenu.add(copyAction);
        popupMenu.addSeparator();
        popupMenu.add(renameAction);

        // Only edit, delete and copy get toolbar buttons. New and rename appear in the menu, and
        // rename also appears in the popup.
        toolbarButtons = new JButton[] { editAction.createToolBarButton(true), deleteAction.createToolBarButton(true), copyAction.createToolBarButton(true) };

        showIdsItem = new JCheckBoxMenuItem("Show " + StringUtil.capitalize(getItemName()) + " IDs", Dialogs.blankIcon);

        menu = new NamedMenu(getMenuName());
        menu.setMnemonic(getMnemonic());
        menu.add(newAction);
        menu.addSeparator();
        menu.add(editAction);
        menu.add(deleteAction);
        menu.add(copyAction);
        menu.addSeparator();
        menu.add(renameAction);
        menu.addSeparator();
        menu.add(showIdsItem);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        MainWindow mainFrame = getMainFrame();
        mainFrame.addProjectListener(this);

        list.addListSelectionListener(this);
        // Popup triggers are checked on both press and release because platforms differ in which
        // of the two reports the trigger.
        list.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                handlePopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                handlePopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                // A double-click counts only on the cell that is already selected. On index 0 it
                // creates an item, and on any other cell it edits the selected item.
                int selIndex = list.getSelectedIndex();
                if (e.getClickCount() == 2 && (list.locationToIndex(e.getPoint()) == selIndex)) {
                    if (list.getSelectedIndex() == 0) {
                        model.addItem();
                    } else {
                        model.updateItemAt(selIndex);
                    }
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Enter on the index-0 cell creates an item. On real items, Delete removes, Enter
                // edits and Insert creates. Insert on index 0, and any key with nothing selected,
                // does nothing.
                int idx = list.getSelectedIndex();
                int key = e.getKeyCode();
                if (idx == 0 && key == KeyEvent.VK_ENTER) {
                    model.addItem();
                } else if (idx >= 1) {
                    if (key == KeyEvent.VK_DELETE) {
                        model.deleteItemAt(idx);
                    } else if (key == KeyEvent.VK_ENTER) {
                        model.updateItemAt(idx);
                    } else if (key == KeyEvent.VK_INSERT) {
                        model.addItem();
                    }
                }
            }
        });

        showIdsItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The model refresh lets the cells pick up the new show-IDs setting.
                getModel().refresh();
            }
        });
    }

    protected JMenu getMenu() {
        return menu;
    }

    @Override
    protected JPanel buildPanel() {
        JPanel panel = super.buildPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 1, 5));
        // The item name gets a trailing s and is capitalized for the heading shown above the list.
        panel.add(new JLabel("Configured " + StringUtil.capitalize(getItemName() + "s:")), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    private void handlePopup(MouseEvent e) {
        // Ignores any mouse event that is not the platform's popup trigger.
        if (!e.isPopupTrigger()) return;

        // locationToIndex returns the nearest cell even for clicks on empty space, so the point
        // must also lie inside that cell's bounds. Index 0 never gets a popup. The cell is
        // selected first so the popup actions act on it.
        int index = list.locationToIndex(e.getPoint());
        if (index > 0) {
            Rectangle rect = list.getCellBounds(index, index);
            if (rect.contains(e.getPoint())) {
                list.setSelectedIndex(index);
                popupMenu.show(list, e.getX(), e.getY());
            }
        }
    }

    /**
     * Compares by identity, so only the ITEM_FLAVOR instance itself matches, not an equal flavor.
     */
    private boolean hasItemFlavor(List<DataFlavor> flavors) {
        for (DataFlavor flavor : flavors) {
            if (flavor == ItemTransferable.ITEM_FLAVOR) return true;
        }
        return false;
    }

    /**
     * A null event clears the highlight. Otherwise the element at the drop index is handed to the
     * renderer through setSelectedValue, and the list is repainted to show the change.
     */
    private void updateDropHighlight(DropTargetDragEvent dropTargetDragEvent) {
        Object highlighted = null;
        if (dropTargetDragEvent != null) {
            Point location = dropTargetDragEvent.getLocation();
            int index = getDropIndex(location);
            highlighted = model.getElementAt(index);
        }
        ((ItemListCellRenderer) list.getCellRenderer()).setSelectedValue(highlighted);
        list.repaint();
    }

    /**
     * Returns the cell just before the gap under the pointer: the left half of cell 3 gives 2, and
     * the right half gives 3. Any position over cell 0, or one that maps to -1, gives 0.
     */
    private int getDropIndex(Point location) {
        int index = list.locationToIndex(location);
        Rectangle rect = list.getCellBounds(index, index);
        int xCenter = rect.x + rect.width / 2;
        if (index < 1) {
            return 0;
        } else if (location.getX() <= xCenter) {
            return index - 1;
        } else {
            return index;
        }
    }
}
