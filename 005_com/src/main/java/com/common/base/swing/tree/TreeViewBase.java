package com.common.base.swing.tree;

import com.common.base.swing.ButtonStyles;
import com.common.base.swing.table.ColumnRenderers;
import com.common.util.swing.actions.MenuBuilder;
import com.framework.GuiApplication;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A view of rows in a tree table with a tool bar above it: add (a popup of what can be added),
 * delete, move up and down, and a context menu. A subclass adds its own actions and components by
 * overriding the build steps, which the constructor runs in this order: createActions,
 * createComponents, createToolBar, configureSize, addListeners, registerKeys.
 */
public abstract class TreeViewBase<T extends ExpandableRow> extends JPanel implements ActionListener, ListSelectionListener {

    private static final Icon ADD_ICON = GuiApplication.loadIcon("item_add_small.png");
    private static final Icon NEW_ICON = GuiApplication.loadIcon("item_new_small.png");
    private static final Icon DELETE_ICON = GuiApplication.loadIcon("item_delete_small.png");
    private static final Icon UP_ICON = GuiApplication.loadIcon("up_16.png");
    private static final Icon DOWN_ICON = GuiApplication.loadIcon("down_16.png");
    private static final Icon FIND_ICON = GuiApplication.loadIcon("find_16.png");
    private static final int DEFAULT_ROW_HEIGHT = 18;

    private final Component owner;
    private TreeTable table;
    private TreeTableModel<T> tableModel;
    private JButton addButton;
    private JButton newButton;
    private JButton deleteButton;
    private JButton upButton;
    private JButton downButton;
    private JButton findButton;
    private JButton findMenuButton;
    private JPopupMenu contextMenu;

    protected TreeViewBase(Component owner) {
        super(new BorderLayout());
        this.owner = owner;
        createActions();
        createComponents();
        Box toolBar = createToolBar();
        if (toolBar != null) {
            add(toolBar, BorderLayout.NORTH);
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        configureSize();
        addListeners();
        registerKeys();
        updateButtonStates();
    }

    public Component getOwnerComponent() {
        return owner;
    }

    // building the view

    protected void createActions() {
    }

    protected void createComponents() {
        tableModel = new TreeTableModel<T>();
        table = new TreeTable();
        table.setModel(tableModel);
        table.setTableHeader(null);
        table.setRowHeight(getRowHeight());
        table.getSelectionModel().setSelectionMode(allowsSelection()
                ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        addButton = createButton(ADD_ICON, "Add");
        newButton = createButton(NEW_ICON, "New");
        deleteButton = createButton(DELETE_ICON, "Delete selection");
        upButton = createButton(UP_ICON, "Move up");
        downButton = createButton(DOWN_ICON, "Move down");
        findButton = createButton(FIND_ICON, "Find");
        findMenuButton = createButton(null, "Find options");
    }

    private JButton createButton(Icon icon, String toolTip) {
        JButton button = new JButton(icon);
        button.setToolTipText(toolTip);
        ButtonStyles.apply(button);
        return button;
    }

    /**
     * The tool bar above the table: add, delete, up and down.
     */
    protected Box createToolBar() {
        Box box = Box.createHorizontalBox();
        box.add(addButton);
        if (supportsDelete()) {
            box.add(deleteButton);
        }
        box.add(upButton);
        box.add(downButton);
        box.add(Box.createHorizontalGlue());
        return box;
    }

    protected void configureSize() {
    }

    protected void addListeners() {
        addButton.addActionListener(this);
        newButton.addActionListener(this);
        deleteButton.addActionListener(this);
        upButton.addActionListener(this);
        downButton.addActionListener(this);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShowContextMenu(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowContextMenu(e);
            }
        });
    }

    /**
     * The delete key removes the selection where the view allows it.
     */
    protected void registerKeys() {
        KeyStroke deleteKey = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        getShortcutTarget().getInputMap(JComponent.WHEN_FOCUSED).put(deleteKey, "deleteSelected");
        getShortcutTarget().getActionMap().put("deleteSelected", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (isDeleteSelectedEnabled() && getSelectedRows().length > 0) {
                    deleteSelected();
                }
            }
        });
    }

    /**
     * The entries of the context menu of the table.
     */
    protected void populateMenu(MenuBuilder menuBuilder) {
    }

    private void maybeShowContextMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(e.getPoint());
        if (row >= 0 && !table.isRowSelected(row)) {
            table.getSelectionModel().setSelectionInterval(row, row);
        }
        if (contextMenu == null) {
            MenuBuilder menuBuilder = new MenuBuilder();
            populateMenu(menuBuilder);
            if (menuBuilder.isEmpty()) {
                return;
            }
            contextMenu = new JPopupMenu();
            menuBuilder.fillPopupMenu(contextMenu);
        }
        updateMenuVisibility();
        contextMenu.show(table, e.getX(), e.getY());
    }

    /**
     * Shows or hides entries of the context menu for the selection, just before it opens.
     */
    protected void updateMenuVisibility() {
    }

    protected JPopupMenu getPopupMenu() {
        return contextMenu;
    }

    // what the view offers

    public TreeAction[] getActions() {
        return new TreeAction[0];
    }

    /**
     * Runs the action of a shortcut that the owner forwards: the first enabled one of add,
     * delete, up and down that the focus owner asks for; here it opens the add popup.
     */
    public void performShortcutAction() {
        if (addButton.isEnabled()) {
            showPopup();
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == addButton || source == newButton) {
            showPopup();
        } else if (source == deleteButton) {
            deleteSelected();
        } else if (source == upButton) {
            moveUp();
        } else if (source == downButton) {
            moveDown();
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            updateButtonStates();
        }
    }

    protected void updateButtonStates() {
        int[] rows = getSelectedRows();
        deleteButton.setEnabled(rows.length > 0 && isDeleteSelectedEnabled());
        upButton.setEnabled(canMove(rows, -1));
        downButton.setEnabled(canMove(rows, 1));
    }

    /**
     * Shows what can be added; a view with something to add overrides it.
     */
    protected void showPopup() {
    }

    public void refreshView() {
    }

    /**
     * Lays the table out again, e.g. after the row height changed.
     */
    protected void refreshLayout() {
        table.setRowHeight(getRowHeight());
        tableModel.fireTableDataChanged();
        revalidate();
        repaint();
    }

    protected boolean supportsDelete() {
        return true;
    }

    protected boolean isDeleteSelectedEnabled() {
        return supportsDelete();
    }

    protected void deleteSelected() {
        removeSelected();
    }

    /**
     * Removes the selected rows (with their children) from the table.
     */
    protected void removeSelected() {
        stopEditing();
        int[] rows = getSelectedRows();
        List<Row> selected = new ArrayList<Row>();
        for (int row : rows) {
            selected.add(table.getRowAt(row));
        }
        for (Row row : selected) {
            tableModel.removeRow(row);
        }
        table.clearSelection();
        updateButtonStates();
        refreshView();
    }

    /**
     * Moves the selected rows one place up among their siblings.
     */
    protected void moveUp() {
        moveSelection(-1);
    }

    protected void moveDown() {
        moveSelection(1);
    }

    private boolean canMove(int[] rows, int delta) {
        if (rows.length == 0) {
            return false;
        }
        Row first = table.getRowAt(rows[0]);
        ExpandableRow parent = (ExpandableRow) first.getParent();
        int minIndex = Integer.MAX_VALUE;
        int maxIndex = -1;
        for (int rowIndex : rows) {
            Row row = table.getRowAt(rowIndex);
            if (row.getParent() != parent) {
                return false;
            }
            int index = parent.getChildIndex(row);
            minIndex = Math.min(minIndex, index);
            maxIndex = Math.max(maxIndex, index);
        }
        return delta < 0 ? minIndex > 0 : maxIndex < parent.getChildrenCount() - 1;
    }

    private void moveSelection(int delta) {
        int[] rows = getSelectedRows();
        if (!canMove(rows, delta)) {
            return;
        }
        stopEditing();
        List<Row> selected = new ArrayList<Row>();
        for (int rowIndex : rows) {
            selected.add(table.getRowAt(rowIndex));
        }
        ExpandableRow parent = (ExpandableRow) selected.get(0).getParent();
        List<Row> ordered = new ArrayList<Row>(selected);
        if (delta > 0) {
            java.util.Collections.reverse(ordered);
        }
        for (Row row : ordered) {
            int index = parent.getChildIndex(row);
            parent.removeChild(row);
            parent.addChild(index + delta, row);
        }
        tableModel.refresh();
        table.clearSelection();
        for (Row row : selected) {
            int index = table.getRowIndex(row);
            if (index >= 0) {
                table.getSelectionModel().addSelectionInterval(index, index);
            }
        }
        refreshView();
    }

    /**
     * A row was added to the table; it is selected if asked.
     */
    public void onRowAdded(T row, boolean select) {
        if (select) {
            setSelectedRow(row);
        }
    }

    /**
     * A helper object of the given type that the view provides; null if it has none.
     */
    protected <A> A getAdapter(Class<A> clazz) {
        return null;
    }

    public boolean isTreeColumn() {
        return false;
    }

    public boolean isExpandable() {
        return false;
    }

    public boolean allowsSelection() {
        return true;
    }

    protected int getRowHeight() {
        return DEFAULT_ROW_HEIGHT;
    }

    /**
     * The renderers of the table's columns; null for the default ones.
     */
    public ColumnRenderers.Entry[] getColumnRenderers() {
        return null;
    }

    protected boolean isCopyable(int[] rows) {
        return rows.length > 0;
    }

    // the table and its rows

    public TreeTable getTable() {
        return table;
    }

    public TreeTableModel<T> getTableModel() {
        return tableModel;
    }

    public TreeTableModel<T> getTreeModel() {
        return tableModel;
    }

    public JComponent getShortcutTarget() {
        return table;
    }

    public JButton getAddButton() {
        return addButton;
    }

    public JButton getNewButton() {
        return newButton;
    }

    public JButton getFindButton() {
        return findButton;
    }

    public JButton getFindMenuButton() {
        return findMenuButton;
    }

    public void stopEditing() {
        if (table.isEditing() && table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Replaces the rows of the table by these top-level rows.
     */
    public void setRows(List<T> rows) {
        ExpandableRow root = (ExpandableRow) tableModel.getRoot();
        for (Object child : new ArrayList<Object>(root.getChildren())) {
            root.removeChild(child);
        }
        for (T row : rows) {
            root.addChild(row);
        }
        tableModel.refresh();
        updateButtonStates();
    }

    /**
     * The top-level rows of the table.
     */
    @SuppressWarnings("unchecked")
    public List<T> getRows() {
        return new ArrayList<T>((List<T>) (List<?>) ((ExpandableRow) tableModel.getRoot()).getChildren());
    }

    /**
     * The indices of the selected rows in ascending order.
     */
    public int[] getSelectedRows() {
        return table.getSelectedRows();
    }

    public int[] getSelectedRowIndices() {
        return getSelectedRows();
    }

    public int getMinSelectedIndex() {
        return table.getSelectionModel().getMinSelectionIndex();
    }

    public int getMaxSelectedIndex() {
        return table.getSelectionModel().getMaxSelectionIndex();
    }

    public Row getRow(int index) {
        return table.getRowAt(index);
    }

    @SuppressWarnings("unchecked")
    public T getRowAt(int index) {
        return (T) table.getRowAt(index);
    }

    public T findRowAt(int index) {
        return getRowAt(index);
    }

    /**
     * Selects the row alone, expanding its parents; null clears the selection.
     */
    public void setSelectedRow(T row) {
        if (row == null) {
            table.clearSelection();
            return;
        }
        for (Row parent = row.getParent(); parent != null; parent = parent.getParent()) {
            parent.setExpanded(true);
        }
        tableModel.refresh();
        int index = table.getRowIndex(row);
        if (index >= 0) {
            table.getSelectionModel().setSelectionInterval(index, index);
            table.scrollRectToVisible(table.getCellRect(index, 0, true));
        }
    }
}
