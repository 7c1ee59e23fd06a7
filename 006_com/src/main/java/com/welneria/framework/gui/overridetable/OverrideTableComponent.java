package com.welneria.framework.gui.overridetable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.CellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

/**
 * The OverrideTableComponent is an abstract class which integrates an
 * implementation of the OverrideTableModel within a JScrollPane but
 * also adds context-specific handling.
 *
 * The table shown uses the column layout of the OverrideTableModel: a flag
 * icon column, a data name column, a data value column and a reset column.
 * A popup menu allows editing and resetting values, and the Enter key
 * starts editing the value of the selected row.
 *
 */
public abstract class OverrideTableComponent extends JPanel implements ActionListener {

	/**
	 * Initializes the component.  This method should be called by the
	 * implementing class when its constructor or factory method executes.
	 */
	protected void initComponent (
	) {

		// The order is required. setupControls creates the model, table, scroll pane and menu
		// items that the later steps add to the panel and attach listeners to. createTableModel is
		// therefore called here, while the subclass constructor is still running.
		setupControls();
		setupComponent();
		setupEventHandlers();
		setupAccelerators();

	}

    /**
     * Executes the reset all confirmation dialog.
     *
     * @return true if the user confirms a reset all, false otherwise
     */
    protected abstract boolean reallyResetAll();

    /**
     * Creates an OverrideTableModel.
     *
     * @return an OverrideTableModel
     */
    protected abstract OverrideTableModel createTableModel();

    /**
     * Handles menu actions.
     *
     * @param e the action event
     */
    public void actionPerformed (ActionEvent e) {
        Object source = e.getSource();
        // Sources are matched by identity against the three menu items.
        if (source == mitEdit) {
            tableModel.edit(); 
        } else if (source == mitReset) {
            tableModel.reset();  
        } else if (source == mitResetAll) {
            if (reallyResetAll()) {
                tableModel.resetAll();
            } 
        } 
    }

    /**
     * Returns the OverrideTableModel.  The table model is created in
     * initComponent(); before that this returns null.
     *
     * @return the OverrideTableModel
     */
    public OverrideTableModel getTableModel () {
        return tableModel;  
    }
    
    /**
     * Deactivates the table containing the table model by stopping all active cell 
     * editors in progress.  This gives any component using the editor a chance to try 
     * to reflect the updated value or handle the stop request as appropriate.
     * <p>
     * Active cell editors for this table may exist if the user does not remove the 
     * focus from the table prior to attempting to do something that causes the table's 
     * focus to be removed.  For example, if a task executes that removes the tab or 
     * window associated with the control and the user does not deselect the cell prior, 
     * the cell editor will most likely not be deactivated.  In this case, the cell editor
     * will be active and the user may still be in the process of trying to change the 
     * cell value, however the value change will not be updated, or in some cases, 
     * take place at all (depending on the implementation).
	 * <p>
	 * For example, suppose a cell value is set to "abc" and the user enters the
	 * table and changes the value to "def".  Without deactivating the table, 
	 * the value will be ignored if the table loses focus without the user deselecting 
	 * the cell.  This is because the new value "def" exists only in the table's 
	 * cell editor.  If the table is deactivated, the table informs the cell editor
	 * to stop editing, which causes the cell editor to fire an event to any component 
	 * active, allowing that component to handle the stop as is appropriate.
     */
    public void deactivate () {
		// The editor is null when no cell is being edited, so nothing happens then.
		CellEditor ce = table.getCellEditor();
		
		if (ce != null){
            ce.stopCellEditing();   
		} 
    }

    /**
     * Sets up all GUI controls.
     */
    protected void setupControls() {

        tableModel = createTableModel();
        table = new JTable();
        // The model must be set before the custom columns are built. setModel recreates default
        // columns from the model, which would replace them.
        table.setModel(tableModel);
        tableModel.createTableColumnModel(table);
        // Edit, reset and commit all act on the selected row, so at most one row may be selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JTableHeader th = table.getTableHeader();
        // Column index 2 and COLUMN_VALUE are used as view indexes. They match the model only
        // while columns cannot be moved.
        th.setReorderingAllowed(false);
        
        table.setRowHeight(table.getRowHeight() + 4);

        scpTable = new JScrollPane(table);

        mitEdit = new JMenuItem("Edit");
        mitReset = new JMenuItem("Reset to default");
        mitResetAll = new JMenuItem("Reset all to default");

        popupMenu = new JPopupMenu();
        popupMenu.add(mitEdit);
        popupMenu.add(mitReset);
        popupMenu.addSeparator();
        popupMenu.add(mitResetAll);

    }

    /**
     * Sets up GUI components.
     */
    protected void setupComponent() {

        setLayout(new BorderLayout());
        add(scpTable, BorderLayout.CENTER);

    }

    /**
     * Sets up all event handling.
     */
    protected void setupEventHandlers() {

        // keep the column selection on the value column
        table.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Any change whose range starts at the flag or name column moves the column
                // selection to the value column. Setting it again while column 2 is already
                // selected fires no event, so this does not loop.
                if (e.getFirstIndex() < 2) {
                    table.getColumnModel().getSelectionModel().setSelectionInterval(2, 2);
                } 
            }
        });

        mitEdit.addActionListener(this);
        mitReset.addActionListener(this);
        mitResetAll.addActionListener(this);

        // Platforms differ in which mouse event is the popup trigger, so all three are checked.
        MouseListener popupListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
            public void mouseClicked(MouseEvent e) {
                popup(e);
            }
        };
        table.addMouseListener(popupListener);

        KeyListener enterListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int selectedRow = table.getSelectedRow();
                // Consuming the event keeps the table's own Enter binding from moving the
                // selection to the next row.
                if (selectedRow > -1 && e.getKeyCode() == KeyEvent.VK_ENTER) {
                    table.editCellAt(selectedRow, OverrideTableModel.COLUMN_VALUE);
                    e.consume();
                }
            }
        };
        table.addKeyListener(enterListener);

    }

    /**
     * Sets up all accelerators.
     */
    protected void setupAccelerators () {
    }

    /**
     * Show the popup menu.
     *
     * @param e the mouse event
     */
    final void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return; 
        } 

        // rowAtPoint returns -1 when the click falls below the last row; no menu is shown then.
        int selectedRow = table.rowAtPoint(e.getPoint());
        if (selectedRow == -1) {
            return; 
        } 

        // Edit and reset act on the selected row, so the row under the pointer is selected before
        // the menu opens.
        table.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);

        int x = e.getX();
        int y = e.getY();

        // Enabled states are recomputed on every show, so they follow the current overrides.
        mitReset.setEnabled(tableModel.isOverridden(selectedRow));
        mitResetAll.setEnabled(tableModel.hasOverridden());
        popupMenu.show(((Component) e.getSource()), x, y);
    }

	/**
	 * javax.swing.JPopupMenu extension for right-click menu.
	 */
    private JPopupMenu popupMenu;

	/**
	 * javax.swing.JMenuItem versions of a popup menu for right-click menu.
	 */
    private JMenuItem mitEdit, mitReset, mitResetAll;

	/**
	 * The OverrideTableModel model used by the table.
	 */
    private OverrideTableModel tableModel;
    
	/**
	 * The UI table shown.
	 */
    JTable table;

    /**
	 * A JScrollPane which contains the table.
     */
    private JScrollPane scpTable;
    
}
