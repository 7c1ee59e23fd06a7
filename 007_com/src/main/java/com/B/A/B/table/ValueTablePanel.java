package com.B.A.B.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A generic panel base panel to make it easy to manage rows in a table. The
 * {@link #createModel} method must be implemented by the subclasses to create
 * the actual model. The most important methods of the interface are available
 * through this class.
 */
public abstract class ValueTablePanel <M extends ValueTableModel>
  extends JPanel implements ActionListener
{
// /////////////////////////////////////////////////////////////////////////
// Instance Variables
// /////////////////////////////////////////////////////////////////////////

  /** The table that shows the tasks */
  private JTable table;

  /** The model that provides data for the table. */
  private M model;

  /** The scroll pane that wraps the table. */
  private JScrollPane scrollPane;

  /** The context popup menu shown for the table. */
  private JPopupMenu popupMenu;

  /** The popup meny item to edit a value in the table. */
  private JMenuItem editItem;

  /** The popup meny item to reset a value in the table. */
  private JMenuItem resetItem;

  /** The popup meny item to reset all values in the table. */
  private JMenuItem resetAllItem;

// /////////////////////////////////////////////////////////////////////////
// Abstract Methods
// /////////////////////////////////////////////////////////////////////////

  /**
   * Returns whether the user can reset all values in one operation.
   * @return True if reset all values is allowed.
   */
  protected abstract boolean canResetAll();

  /**
   * Creates the model to use with the table.
   * @return The model.
   */
  protected abstract M createModel();

// /////////////////////////////////////////////////////////////////////////
// Public methods
// /////////////////////////////////////////////////////////////////////////

  /**
   * This constructs the panel.
   */
  protected void build()
  {
    // createTable must come first, because layoutComponents and addListeners use the table, scroll
    // pane and menu items it creates. Subclasses must call build() themselves.
    createTable();
    layoutComponents();
    addListeners();
    addExtras();
  }

// /////////////////////////////////////////////////////////////////////////
// Interface Implementations
// /////////////////////////////////////////////////////////////////////////

  // @implemented ActionListener
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    // One listener serves all three menu items, which are told apart by the event source.
    if (src == editItem)
    {
      model.editSelected();
    }
    else if (src == resetItem)
    {
      model.resetSelected();
    }
    else if (src == resetAllItem && canResetAll())
    {
      // canResetAll is checked when the action fires. The menu item is still shown, and its
      // enabled state depends only on hasOverrides.
      model.resetAll();
    }
  }

// /////////////////////////////////////////////////////////////////////////
// Public Interface
// /////////////////////////////////////////////////////////////////////////

  /**
   * Returns the model associated to the table.
   * @return The model.
   */
  public M getModel()
  {
    return model;
  }

  /**
   * Stops editing on the table.
   */
  public void stopEditing()
  {
    // Stopping the value editor commits the pending text through the model's editingStopped, so
    // this can add or remove an override.
    CellEditor editor = table.getCellEditor();
    if (editor != null)
      editor.stopCellEditing();
  }

// /////////////////////////////////////////////////////////////////////////
// Protected Methods
// /////////////////////////////////////////////////////////////////////////

  /**
   * Creates the table used by the panel.
   */
  protected void createTable()
  {
    model = createModel();
    table = new JTable();
    // The model is set before setupTable, which then replaces the column model the table built
    // from it.
    table.setModel(model);
    model.setupTable(table);
    // Single selection, because the model always acts on getSelectedRow.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Disable column reordering.
    table.getTableHeader().setReorderingAllowed(false);

    // Add space to the table rows.
    table.setRowHeight(table.getRowHeight() + 4);

    // The scroll pane wraps the table, so layoutComponents needs the table created first.
    scrollPane = new JScrollPane(table);

    // Create popup menu items.
    editItem = new JMenuItem("Edit");
    resetItem = new JMenuItem("Reset To Default");
    resetAllItem = new JMenuItem("Reset All To Default");

    // Create the popup menu.
    popupMenu = new JPopupMenu();
    popupMenu.add(editItem);
    popupMenu.add(resetItem);
    popupMenu.addSeparator();
    popupMenu.add(resetAllItem);
  }

  /**
   * Layout the components of the panel.
   */
  protected void layoutComponents()
  {
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Adds listeners to the components of the panel.
   */
  protected void addListeners()
  {
    // Keep the value column selected when a column before it gets selected.
    table.getColumnModel().getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
        // A change whose first index lies left of the value column moves the column selection to
        // the value column. Selecting the same interval again fires no further change, so this
        // does not loop.
        public void valueChanged(ListSelectionEvent e)
        {
          // Check if the first index is the column to select.
          if (e.getFirstIndex() < ValueTableModel.COL_VALUE)
          {
            table.getColumnModel().getSelectionModel().
              setSelectionInterval(
                ValueTableModel.COL_VALUE,
                ValueTableModel.COL_VALUE);
          }
        }
      }
      );

    // Add action listeners for menu items.
    editItem.addActionListener(this);
    resetItem.addActionListener(this);
    resetAllItem.addActionListener(this);

    // Show popup if requested.
    table.addMouseListener(new MouseAdapter()
      {
        // @override
        public void mousePressed(MouseEvent e)
        {
          // The popup trigger comes on press on some platforms and on release on others, so all
          // three events are checked. showPopup ignores any event that is not a trigger.
          showPopup(e);
        }

        // @override
        public void mouseReleased(MouseEvent e)
        {
          showPopup(e);
        }

        // @override
        public void mouseClicked(MouseEvent e)
        {
          showPopup(e);
        }
      });

    // Add key listener to edit rows when pressing Enter.
    table.addKeyListener(new KeyAdapter()
      {
        // @override
        public void keyPressed(KeyEvent e)
        {
          int row = table.getSelectedRow();
          // Enter opens the value editor of the selected row. Consuming the event stops the
          // table's own Enter action from moving the selection.
          if (row > -1 && e.getKeyCode() == KeyEvent.VK_ENTER)
          {
            table.editCellAt(row, ValueTableModel.COL_VALUE);
            e.consume();
          }
        }
      });
  }

  /**
   * Performat additional processing. Subclasses can override to add their
   * listeners.
   */
  protected void addExtras()
  {
  }

// /////////////////////////////////////////////////////////////////////////
// Private Methods
// /////////////////////////////////////////////////////////////////////////

  /**
   * Shows the popup for the given menu.
   * @param e The mouse event generated by the event.
   */
  private void showPopup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;

    // Get the row at the mouse position.
    int row = table.rowAtPoint(e.getPoint());
    // A click below the last row shows no menu. Otherwise the clicked row is selected first, so
    // the menu actions apply to it.
    if (row == -1)
      return;

    // Select the record under the mouse.
    table.getSelectionModel().setSelectionInterval(row, row);

    // Show the popup.
    int x = e.getX();
    int y = e.getY();

    // The enabled states are set per click. Reset needs an override on this row, and Reset All
    // needs any override.
    resetItem.setEnabled(model.isRowOverridden(row));
    resetAllItem.setEnabled(model.hasOverrides());
    popupMenu.show((Component)e.getSource(), x, y);
  }
}
