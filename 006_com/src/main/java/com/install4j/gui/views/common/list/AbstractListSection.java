/*
 * Shows a project's configured items as a wrapping grid whose first cell is a pseudo-entry for
 * creating a new item. The popup menu, frame menu, toolbar buttons, mouse, keyboard and
 * drag-and-drop all route to the ItemListModel. Subclasses supply the names, icons, model and
 * renderer. setupActions must run before setupControls, which puts those actions into menus, and
 * setupEventHandlers needs the list that setupControls builds. List index 0 is the new-item entry,
 * so item actions, popups and drags only act on indices of 1 and above.
 */
package com.install4j.gui.views.common.list;

import com.welneria.framework.gui.CustomMenu;
import com.welneria.framework.gui.CustomPopupMenu;
import com.melmedor.config.ConfigChangeEvent;
import com.melmedor.config.ConfigChangeListener;
import com.install4j.config.InstallerProject;
import com.install4j.Install4JGUIHelper;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.views.AbstractSection;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractListSection extends AbstractSection implements ActionListener, ListSelectionListener,
        ConfigChangeListener, DragGestureListener, DropTargetListener {
    public static final Icon ICON_EDIT_SMALL = Install4JGUIHelper.loadIcon("item_edit_small.png");
    public static final Icon ICON_EDIT_LARGE = Install4JGUIHelper.loadIcon("item_edit_tb.png");

    private static final Icon ICON_DELETE_SMALL = Install4JGUIHelper.loadIcon("item_delete_small.png");
    private static final Icon ICON_DELETE_LARGE = Install4JGUIHelper.loadIcon("item_delete_tb.png");
    private static final Icon ICON_COPY_SMALL = Install4JGUIHelper.loadIcon("item_copy_small.png");
    private static final Icon ICON_COPY_LARGE = Install4JGUIHelper.loadIcon("item_copy_tb.png");

    private JList lstContent;
    private ItemListModel listModel;
    private JScrollPane scpContent;
    private JPopupMenu popupMenu;

    /**
     * Built once in setupControls and handed to the frame each time the section is selected.
     */
    private JMenu extraMenu;
    private JButton[] extraToolBarButtons;

    /**
     * Created by setupActions; actionPerformed tells them apart by the event source, which
     * ItemAction sets to the action itself.
     */
    private ItemAction actionNewItem;
    private ItemAction actionEditItem;
    private ItemAction actionDeleteItem;
    private ItemAction actionCopyItem;
    private ItemAction actionRenameItem;

    /**
     * Make the list both the drag source and the drop target, so drags reorder or copy items
     * within this one list.
     */
    private DragGestureRecognizer dgr;
    private DropTarget dropTarget;

    public AbstractListSection(Install4JFrame frame, AbstractSectionAction mainAction, AbstractSectionAction nextAction, AbstractSectionAction previousAction) {
        super(frame, mainAction, nextAction, previousAction);
    }

    /**
     * Item actions pass the selected list index, and the model turns it into an item index by
     * subtracting one; valueChanged keeps these actions disabled unless a real item is selected.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == actionEditItem) {
            listModel.editIndex(lstContent.getSelectedIndex());
        } else if (source == actionDeleteItem) {
            listModel.deleteIndex(lstContent.getSelectedIndex());
        } else if (source == actionCopyItem) {
            listModel.copyIndex(lstContent.getSelectedIndex());
        } else if (source == actionRenameItem) {
            listModel.renameIndex(lstContent.getSelectedIndex());
        } else if (source == actionNewItem) {
            listModel.newItem();
        }
    }

    /**
     * Runs only when the event carries a previous config. The model then drops the old rows and
     * announces the new ones: going from 3 to 4 items removes rows 1–3 and adds rows 1–4.
     */
    public void configChanged(ConfigChangeEvent e) {
        if (e.hasOldConfig()) {
            int oldSize = getListSizeFromConfig((InstallerProject) e.getOldConfig());
            int newSize = getListSizeFromConfig((InstallerProject) e.getConfig());
            listModel.changeSize(oldSize, newSize);
        }
    }

    public JList getList() {
        return lstContent;
    }

    public ItemListModel getListModel() {
        return listModel;
    }

    /**
     * Drags start only from real items, never from index 0 (the new-item entry) or -1 (no cell);
     * the list index, not the item, travels in the TransferableItem.
     */
    public void dragGestureRecognized(DragGestureEvent e) {
        int startIndex = lstContent.locationToIndex(e.getDragOrigin());
        if (startIndex > 0) {
            e.startDrag(null, new TransferableItem(new Integer(startIndex)));
        }
    }

    /**
     * Accepts only the item flavor, and refreshes the drop feedback on every enter and move.
     */
    public void dragEnter(DropTargetDragEvent dtde) {
        if (isCorrectFlavor(dtde.getCurrentDataFlavorsAsList())) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
        }
        drawFeedback(dtde);
    }

    /**
     * The drag was already accepted in dragEnter, so it is only rejected here when the flavor
     * doesn't match.
     */
    public void dragOver(DropTargetDragEvent dtde) {
        if (!isCorrectFlavor(dtde.getCurrentDataFlavorsAsList())) {
            dtde.rejectDrag();
        }
        drawFeedback(dtde);
    }

    public void dropActionChanged(DropTargetDragEvent e) {
    }

    /**
     * Passing null clears the feedback border.
     */
    public void dragExit(DropTargetEvent e) {
        drawFeedback(null);
    }

    /**
     * Handles only local drops in the item flavor. getDropIndex gives the row after which the item
     * goes (0 means before the first item), and a move from a later row raises it by one. With
     * items in rows 1 to 3, moving row 3 onto the right half of row 1 gives dest 1, raised to 2,
     * so the item lands between the old rows 1 and 2. Moving row 1 onto the left half of row 2
     * gives dest 1, equal to src, which the model treats as a no-op.
     */
    public void drop(DropTargetDropEvent dtde) {
        boolean success = false;
        if (isCorrectFlavor(dtde.getCurrentDataFlavorsAsList()) && dtde.isLocalTransfer()) {
            dtde.acceptDrop(dtde.getDropAction());
            int src = -1;
            try {
                src = ((Integer) dtde.getTransferable().getTransferData(TransferableItem.ITEM_FLAVOUR)).intValue();
            } catch (UnsupportedFlavorException e) {
            } catch (IOException e) {
            }
            int dest = getDropIndex(dtde.getLocation());
            boolean copyAction = dtde.getDropAction() == DnDConstants.ACTION_COPY;
            if (!copyAction && dest < src) {
                dest++;
            }
            success = listModel.moveOrCopy(src, dest, copyAction);
        } else {
            dtde.rejectDrop();
        }
        // dropComplete is reported for both branches, and the feedback is cleared so no cell keeps
        // the marker.
        dtde.dropComplete(success);
        drawFeedback(null);
    }

    /**
     * Edit, delete, copy and rename need a real item, so they are disabled for no selection (-1)
     * and for the new-item entry (0); the New action is never toggled here.
     */
    public void valueChanged(ListSelectionEvent e) {
        boolean enabled = lstContent.getSelectedIndex() > 0;
        actionEditItem.setEnabled(enabled);
        actionDeleteItem.setEnabled(enabled);
        actionCopyItem.setEnabled(enabled);
        actionRenameItem.setEnabled(enabled);
    }

    /**
     * Installs this section's menu and toolbar buttons in the frame unless the section is
     * disabled.
     */
    public void select() {
        super.select();
        if (!isDisabled()) {
            Install4JFrame frame = getFrame();
            frame.setExtraMenu(extraMenu);
            frame.setExtraToolBarButtons(extraToolBarButtons);
        }
    }

    /**
     * Only repaints the list; changes in row count arrive through configChanged.
     */
    public void initConfig(boolean addToHistory) {
        lstContent.repaint();
    }

    public void selectIndex(int index) {
        lstContent.setSelectedIndex(index);
    }

    protected abstract String getContentName();

    protected abstract String getMenuTitle();

    protected abstract char getMenuMnemonic();

    protected abstract ItemListModel createListModel();

    protected abstract ItemCellRenderer createCellRenderer();

    /**
     * Number of items the project holds; configChanged uses it to resize the model.
     */
    protected abstract int getListSizeFromConfig(InstallerProject project);

    protected abstract Icon getIconNewLarge();

    protected abstract Icon getIconNewSmall();

    /**
     * Subclasses return true to make renderers append item ids, see ItemCellRenderer.getIdText.
     */
    protected boolean isShowIds() {
        return false;
    }

    /**
     * Every label is built from getContentName. All actions except New start disabled until
     * valueChanged sees a real item selected. Rename has an empty small icon and no large icon.
     */
    protected void setupActions() {
        super.setupActions();
        actionNewItem = new ItemAction(this, getIconNewSmall(), getIconNewLarge(),
                "New " + getContentName(), "Create a new " + getContentName());

        actionEditItem = new ItemAction(this, ICON_EDIT_SMALL, ICON_EDIT_LARGE,
                "Edit " + getContentName(), "Edit the currently selected " + getContentName());
        actionEditItem.setEnabled(false);

        actionDeleteItem = new ItemAction(this, ICON_DELETE_SMALL, ICON_DELETE_LARGE,
                "Delete " + getContentName(), "Delete the currently selected " + getContentName());
        actionDeleteItem.setEnabled(false);

        actionCopyItem = new ItemAction(this, ICON_COPY_SMALL, ICON_COPY_LARGE,
                "Copy " + getContentName(), "Create a copy of the currently selected " + getContentName());
        actionCopyItem.setEnabled(false);

        actionRenameItem = new ItemAction(this, Install4JGUIHelper.ICON_EMPTY, null,
                "Rename " + getContentName(), "Rename the currently selected " + getContentName());
        actionRenameItem.setEnabled(false);
    }

    protected void setupControls() {
        super.setupControls();

        lstContent = new JList();
        // With HORIZONTAL_WRAP and a visible row count of -1, cells flow left to right and wrap at
        // the list's visible width, giving a grid.
        lstContent.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        listModel = createListModel();
        lstContent.setModel(listModel);
        lstContent.setCellRenderer(createCellRenderer());
        lstContent.setVisibleRowCount(-1);
        // Single selection matches every handler here, since they read only getSelectedIndex.
        lstContent.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Gestures on the list for copy or move are reported to dragGestureRecognized, and drops
        // on the same list come back to this section's DropTargetListener methods.
        dgr = Toolkit.getDefaultToolkit().createDragGestureRecognizer(MouseDragGestureRecognizer.class,
                DragSource.getDefaultDragSource(), lstContent, DnDConstants.ACTION_COPY_OR_MOVE, this);
        dropTarget = new DropTarget(lstContent, DnDConstants.ACTION_COPY_OR_MOVE, this);

        scpContent = new JScrollPane(lstContent);

        popupMenu = new CustomPopupMenu();
        popupMenu.add(actionEditItem);
        popupMenu.add(actionDeleteItem);
        popupMenu.add(actionCopyItem);
        popupMenu.addSeparator();
        popupMenu.add(actionRenameItem);

        // The toolbar covers edit, delete and copy; new and rename are reachable only through the
        // menu.
        extraToolBarButtons = new JButton[]{actionEditItem.createToolBarButton(true), actionDeleteItem.createToolBarButton(true), actionCopyItem.createToolBarButton(true)};

        extraMenu = new CustomMenu(getMenuTitle());
        extraMenu.setMnemonic(getMenuMnemonic());
        extraMenu.add(actionNewItem);
        extraMenu.addSeparator();
        extraMenu.add(actionEditItem);
        extraMenu.add(actionDeleteItem);
        extraMenu.add(actionCopyItem);
        extraMenu.addSeparator();
        extraMenu.add(actionRenameItem);
    }

    /**
     * Listens for config changes on the frame so the row count stays in sync, then hooks
     * selection, mouse and keys on the list.
     */
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        getFrame().addConfigListener(this);
        lstContent.addListSelectionListener(this);
        lstContent.addMouseListener(new MouseAdapter() {
            // The popup is checked on both press and release because isPopupTrigger reports the
            // trigger on different events depending on the platform.
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }

            public void mouseClicked(MouseEvent e) {
                int selectedIndex = lstContent.getSelectedIndex();
                // A double-click counts only when it lands on the selected cell, since
                // locationToIndex returns the nearest cell even for clicks in empty space.
                if (e.getClickCount() == 2 && lstContent.locationToIndex(e.getPoint()) == selectedIndex) {
                    if (lstContent.getSelectedIndex() == 0) {
                        listModel.newItem();
                    } else {
                        listModel.editIndex(selectedIndex);
                    }
                }
            }
        });

        lstContent.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int selectedIndex = lstContent.getSelectedIndex();
                int keyCode = e.getKeyCode();

                // Enter on the new-item entry creates an item. On a real item, Delete removes it
                // after the model's confirmation, Enter edits it and Insert creates a new one.
                if (selectedIndex == 0 && keyCode == KeyEvent.VK_ENTER) {
                    listModel.newItem();
                } else if (selectedIndex >= 1) {
                    if (keyCode == KeyEvent.VK_DELETE) {
                        listModel.deleteIndex(selectedIndex);
                    } else if (keyCode == KeyEvent.VK_ENTER) {
                        listModel.editIndex(selectedIndex);
                    } else if (keyCode == KeyEvent.VK_INSERT) {
                        listModel.newItem();

                    }
                }
            }
        });
    }

    protected JMenu getExtraMenu() {
        return extraMenu;
    }

    /**
     * Puts a caption, the content name pluralized by appending "s", above the scrolling list.
     */
    protected JPanel createContentPanel() {
        JPanel pnlContent = super.createContentPanel();
        pnlContent.setLayout(new BorderLayout());
        pnlContent.setBorder(BorderFactory.createEmptyBorder(5, 5, 1, 5));
        pnlContent.add(new JLabel("List of configured " + getContentName() + "s:"), BorderLayout.NORTH);
        pnlContent.add(scpContent, BorderLayout.CENTER);
        return pnlContent;
    }

    /**
     * The cell-bounds check keeps the menu from opening over empty space, and the new-item entry
     * gets no menu. The clicked item is selected first so the menu's actions act on it.
     */
    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int index = lstContent.locationToIndex(e.getPoint());
        if (index > 0 && lstContent.getCellBounds(index, index).contains(e.getPoint())) {
            lstContent.setSelectedIndex(index);
            popupMenu.show(lstContent, e.getX(), e.getY());
        }
    }

    /**
     * Compares flavors by reference, so only the ITEM_FLAVOUR instance itself matches, not an
     * equal flavor.
     */
    private boolean isCorrectFlavor(List l) {
        for (Object o : l) {
            if (o == TransferableItem.ITEM_FLAVOUR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the renderer the element at the pointer's drop index, which it then draws with a
     * feedback border; null clears the mark. The whole list is repainted because both the old and
     * the new marked cell may change.
     */
    private void drawFeedback(DropTargetDragEvent dtde) {
        Object value = null;
        if (dtde != null) {
            int index = getDropIndex(dtde.getLocation());
            value = listModel.getElementAt(index);
        }
        ((ItemCellRenderer) lstContent.getCellRenderer()).setFeedbackValue(value);
        lstContent.repaint();
    }

    /**
     * Maps a pointer location to the row after which a drop inserts. The left half of a cell means
     * before it (index − 1), the right half means after it (index), and the new-item entry gives
     * 0. For example, a pointer at x 30 over row 2, spanning x 0–100, returns 1.
     */
    private int getDropIndex(Point location) {
        int index = lstContent.locationToIndex(location);
        Rectangle r = lstContent.getCellBounds(index, index);
        int centerX = r.x + r.width / 2;
        if (index < 1) {
            return 0;
        } else if (location.getX() <= centerX) {
            return index - 1;
        } else {
            return index;
        }
    }

}
