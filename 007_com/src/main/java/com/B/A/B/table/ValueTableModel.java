package com.B.A.B.table;

import com.app.core.ui.text.EditorTextField;
import com.app.core.ui.ButtonCell;
import com.app.core.ui.CellRenderers;
import com.app.core.ui.TextCellEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table model that contains two properties per row: name and
 * value. This table is used for maintaining important values in the applicaion
 * which may be overriden by the user for the specific task being performed.
 * <p>
 * The view (the table that uses the model) shows the important values with two
 * columns, one for the property name and the other for the calue to be used for
 * it. The user can edit the value by clicking int the correspondiong cell. Once
 * edited the value is marked to indicate it is no longer the default calue and
 * the value entered is used instead. Optionally, the user can opt to use the
 * default value again and reset the override.
 * <p>
 * Data is maintained in two lists. The first list contains the full list of
 * property values to show by default. The second list contains the overrides
 * the user has entered. All changes are then propagated to the override list.
 * If a new override is made is muct be added to the overrides lists and a reset
 * operation requires the removal from the override list.
 * <p>
 * The class is not synchronized, so the model and view are
 * assumed to only run in the swing event thread.
 */
public abstract class ValueTableModel <T extends ValueEntry>
  extends AbstractTableModel implements ActionListener, TextCellEditor.Validator,
CellEditorListener
{
// //////////////////////////////////////////////////////////////////////////
// Constants
// //////////////////////////////////////////////////////////////////////////

  private static final int COLUMN_COUNT = 4;

  /** Mark column index in the model. */
  private static final int COL_MARK = 0;

  /** Name column index in the model. */
  private static final int COL_NAME = 1;

  /** Value column index in the model. */
  public static final int COL_VALUE = 2;

  /** Check column index in the model. */
  private static final int COL_CHECK = 3;

  /** Width of the mark column in the control. */
  private static final int WIDTH_MARK = 20;

  /** Width of the name column in the control. */
  private static final int WIDTH_NAME = 150;

  /** Width of the value column in the control. */
  private static final int WIDTH_VALUE = 300;

  /** Width of the reset column in the control. */
  private static final int WIDTH_CHECK = 80;

  /** Minimum width of the string columns in the table.. */
  private static final int MIN_WIDTH = 50;

// //////////////////////////////////////////////////////////////////////////
// Instance Variables
// //////////////////////////////////////////////////////////////////////////

  /** The renderer of text for the table cells. */
  private CellRenderers.TextRenderer textRenderer =
    new CellRenderers.TextRenderer(SwingConstants.LEFT, false, false);

  /** The renderer of the override marks. */
  private CellRenderers.IconRenderer markRenderer =
    new CellRenderers.IconRenderer();

  /** The renderer and editor of the Reset buttons. */
  private ButtonCell resetButton;

  /** Keeps a reference to the text editor. */
  private TextCellEditor textEditor =
    new TextCellEditor(new EditorTextField(), this);

  /** The table that uses the model. */
  private JTable table;

// //////////////////////////////////////////////////////////////////////////
// Constructors
// //////////////////////////////////////////////////////////////////////////

  /**
   * Creates a value table model.
   */
  public ValueTableModel()
  {
    // Registered so that editingStopped sees every commit of the value column editor.
    textEditor.addCellEditorListener(this);
  }

// //////////////////////////////////////////////////////////////////////////
// Abstract Methods
// //////////////////////////////////////////////////////////////////////////

  /**
   * Returns the list of rows to display in the table.
   * @return The rows to show in the table.
   */
  protected abstract List<T> getRows();

  /**
   * Returns the list of override values stored in the application.
   * @return The override values.
   */
  protected abstract List<T> getOverrides();

  /**
   * Creates a new item suitable for use as an override value.
   * @return The new item.
   */
  protected abstract T newItem();

  /**
   * Instructs the model to save the current items state.
   */
  protected abstract void saveItems();

  /**
   * Returns the header to show for the name column.
   * @return The name column header.
   */
  protected abstract String getNameHeader();

  /**
   * Returns the header to show for the value column.
   * @return The value column header.
   */
  protected abstract String getValueHeader();

  /**
   * Returns whether the given value is valid for use in the application.
   * @param value The value text.
   * @return True if valid, false otherwise.
   */
  protected abstract boolean isValidValue(String value);

  /**
   * Returns the default icon to show for the items.
   * @return The default icon.
   */
  protected abstract Icon getDefaultIcon();

  /**
   * Returns the icon to show for overriden items.
   * @return The icon for overriden items.
   */
  protected abstract Icon getOverrideIcon();

// //////////////////////////////////////////////////////////////////////////
// Interface Implementations
// //////////////////////////////////////////////////////////////////////////

  // @implemented CellEditorListener
  public void editingCanceled(ChangeEvent e)
  {
  }

  // @implemented CellEditorListener
  public void editingStopped(ChangeEvent e)
  {
    // if someone is editing...
    List<T> rows = getRows();
    // Only commits from the value editor are handled. When rows is null the table has no rows to
    // edit.
    if (e.getSource() == textEditor && rows != null)
    {
      // The selected view row is used directly as a model index.
      T item = rows.get(table.getSelectedRow());
      String key = item.getKey();

      // Get the value replacing \n with the actual characters.
      String value = ((String)textEditor.getCellEditorValue())
        .replaceAll("\\\\n", "\n");

      // If the new value is different to the current value add an
      // override.
      if (!value.equals(item.getValue()))
      {
        // Remove a previous override.
        removeOverride(key);

        // The new value is compared with the row's default, not with its current override. A value
        // equal to the default removes the override. Any other value replaces it. Removing first
        // keeps at most one override per key, and effectiveValue and isOverridden stop at the
        // first match.
        T newValue = newItem();
        newValue.setKey(key);
        newValue.setValue(value);
        // The override is added to the live list from getOverrides, which must be non-null here.
        getOverrides().add(newValue);

        // Save the overrides.
        saveItems();
        // A full refresh, because the mark, value and reset columns all change.
        fireTableDataChanged();
      }
      else
        resetSelected();
    }
  }

  // @implemented TextCellEditor.Validator
  public boolean validateValue(TextCellEditor editor, String column,
    Object item)
  {
    // The column argument is passed to isValidValue as the text to check. When it is rejected, the
    // editor restores the item's value and false is returned.
    if (editor == textEditor && !isValidValue(column))
    {
      editor.restoreValue(item);
      return false;
    }

    return true;
  }

  // @implemented ActionListener
  public void actionPerformed(ActionEvent e)
  {
    // Remove this item from the list of overridden properties
    // Fired by the Reset button cell, which setupTable creates with this model as its listener.
    resetSelected();
  }

// //////////////////////////////////////////////////////////////////////////
// Overrides
// //////////////////////////////////////////////////////////////////////////

  // @overridden AbstractTableModel
  public int getColumnCount()
  {
    return COLUMN_COUNT;
  }

  // @overridden AbstractTableModel
  public int getRowCount()
  {
    List<T> rows = getRows();

    // When there are no rows, the table is empty instead of failing.
    if (rows == null)
      return 0;
    else
      return rows.size();
  }

  // @overridden AbstractTableModel
  public String getColumnName(int col)
  {
    switch (col)
    {
      case COL_MARK:
        // The mark column header is "!" and the reset column header is blank.
        return "!";

      case COL_NAME:
        return getNameHeader();

      case COL_VALUE:
        return getValueHeader();

      case COL_CHECK:
        return " ";

      default:
        throw new RuntimeException("Invalid column " + col);
    }
  }

  // @overridden AbstractTableModel
  public Object getValueAt(int row, int col)
  {
    // Assumes getRows is non-null whenever getRowCount reported rows.
    T item = getRows().get(row);

    switch (col)
    {
      case COL_MARK:
        return isOverridden(item) ? getOverrideIcon() : getDefaultIcon();

      case COL_NAME:
        return item.getKey();

        // Use the view of the value.
      case COL_VALUE:
        // This returns the override value if one exists, otherwise the default. For example, a
        // stored override of a, newline, b is shown as the text a\nb, and editingStopped turns it
        // back into a newline.
        String value = effectiveValue(item);
        // Consistent with editor show \n as \\n.
        return value.replaceAll("\n", "\\\\n");

        // For reset column return the flag indicating whether it is
        // overriden.
      case COL_CHECK:
        // The reset column holds a Boolean, and the Reset button cell renders and edits it.
        return isOverridden(item) ? Boolean.TRUE : Boolean.FALSE;

      default:
        throw new RuntimeException("Invalid column " + col);
    }
  }

  // @overridden AbstractTableModel
  public boolean isCellEditable(int row, int col)
  {
    T item = getRows().get(row);

    // For the reset column return true only if the value is
    // overridden.
    if (col == COL_CHECK && isOverridden(item))
      return true;

    // The value column is always editable.
    if (col == COL_VALUE)
      return true;

    return false;
  }

// //////////////////////////////////////////////////////////////////////////
// Public interface
// //////////////////////////////////////////////////////////////////////////

  /**
   * Initializes the table to use it with the model.
   * @param table The table to setup.
   */
  public void setupTable(JTable table)
  {
    // The table is kept because editSelected, removeSelected and editingStopped all use its
    // selection, so setupTable must run before any of them.
    this.table = table;

    // Created before the columns, because createColumn uses it as both renderer and editor of the
    // check column.
    resetButton = new ButtonCell("Reset", this);
    resetButton.setTextRenderer(textRenderer);

    // Create and setup table
    TableColumnModel columnModel = new DefaultTableColumnModel();
    // A new empty column model replaces any columns the table built from the model, so each column
    // is added exactly once with its own widths, renderer and editor.
    columnModel.setColumnSelectionAllowed(false);
    table.setColumnModel(columnModel);
    int count = getColumnCount();
    for (int i = 0; i < count; i++)
    {
      table.addColumn(createColumn(i));
    }
  }

  /**
   * Instructs the model to start editing the selected row.
   */
  public void editSelected()
  {
    // With no selection, the row is -1 and JTable.editCellAt returns false, so nothing is edited.
    table.editCellAt(table.getSelectedRow(), COL_VALUE);
  }

  /**
   * Instructs the model to reset the value of the selected row.
   */
  public void resetSelected()
  {
    // The override is removed first, and then the new state is saved.
    removeSelected();
    saveItems();
  }

  /**
   * Instructs the model to reset the value of all rows.
   */
  public void resetAll()
  {
    // getOverrides must be non-null here. Every row falls back to its default.
    getOverrides().clear();
    saveItems();
    fireTableDataChanged();
  }

  /**
   * Returns whether any row in the list has been overridden.
   * @return True if there are overrides.
   */
  public boolean hasOverrides()
  {
    List<T> items = getOverrides();
    // A null or empty override list both count as no overrides.
    return (items != null && items.size() > 0);
  }

  /**
   * Returns whether the row with the given index is overridden.
   * @param row The row index.
   * @return The overriden status.
   */
  public boolean isRowOverridden(int row)
  {
    return isOverridden(getRows().get(row));
  }

// //////////////////////////////////////////////////////////////////////////
// Private Methods
// //////////////////////////////////////////////////////////////////////////

  /**
   * Creates a table column given its index.
   * @param index index of the column.
   * @return column just created.
   */
  private TableColumn createColumn(int index)
  {
    TableColumn column = new TableColumn(index);
    column.setMinWidth(columnMinWidth(index));
    int width = columnWidth(index);
    column.setWidth(width);
    column.setPreferredWidth(width);

    // The mark and check columns have equal minimum, preferred and maximum widths, so they stay
    // fixed at 20 and 80. The name and value columns can shrink down to 50.
    if (index == COL_MARK || index == COL_CHECK)
      column.setMaxWidth(width);

    column.setCellRenderer(columnRenderer(index));
    // The mark and name columns get a null editor, which matches isCellEditable returning false
    // for them.
    column.setCellEditor(columnEditor(index));

    return column;
  }

  /**
   * Returns the width of a column.
   * @param index column index.
   * @return column width.
   */
  private int columnWidth(int index)
  {
    switch (index)
    {
      case COL_MARK:
        return WIDTH_MARK;

      case COL_NAME:
        return WIDTH_NAME;

      case COL_VALUE:
        return WIDTH_VALUE;

      case COL_CHECK:
        return WIDTH_CHECK;

      default:
        throw new RuntimeException("Invalid column " + index);
    }
  }

  /**
   * Returns the minimum width of a column.
   * @param index column index.
   * @return column minimum width.
   */
  private int columnMinWidth(int index)
  {
    switch (index)
    {
      case COL_MARK:
        return WIDTH_MARK;

      case COL_NAME:
        return MIN_WIDTH;

      case COL_VALUE:
        return MIN_WIDTH;

      case COL_CHECK:
        return WIDTH_CHECK;

      default:
        throw new RuntimeException("Invalid column " + index);
    }
  }

  /**
   * Returns the renderer for a column.
   * @param index column index.
   * @return the renderer.
   */
  private TableCellRenderer columnRenderer(int index)
  {
    switch (index)
    {
      case COL_MARK:
        return markRenderer;

      case COL_NAME:
        return textRenderer;

      case COL_VALUE:
        return textRenderer;

      case COL_CHECK:
        return resetButton;

      default:
        throw new RuntimeException("Invalid column " + index);
    }
  }

  /**
   * Returns the cell editor to use for the requested column.
   * @param index the column index.
   * @return the cell editor for the requested column.
   */
  private TableCellEditor columnEditor(int index)
  {
    switch (index)
    {
      case COL_MARK:
      case COL_NAME:
        return null;

      case COL_VALUE:
        return textEditor;

      case COL_CHECK:
        return resetButton;

      default:
        throw new RuntimeException("Invalid column " + index);
    }
  }

  /**
   * Returns the value to use for the value column.
   * @param item The row objectd.
   * @return The effective value
   */
  private String effectiveValue(ValueEntry item)
  {
    String value = item.getValue();
    String key = item.getKey();

    // Check if overriden.
    List<T> items = getOverrides();
    if (items != null)
    {
      for (T item2 : items)
      {
        // The first override with a matching key wins.
        if (item2.getKey().equals(key))
        {
          value = item2.getValue();
          break;
        }
      }
    }

    return value;
  }

  /**
   * Returns whether the item is overridden.
   * @param item The item.
   * @return The overridden status.
   */
  private boolean isOverridden(ValueEntry item)
  {
    String key = item.getKey();

    // Check if overriden.
    List<T> items = getOverrides();
    if (items != null)
    {
      for (ValueEntry item2 : items)
      {
        if (item2.getKey().equals(key))
          return true;
      }
    }

    return false;
  }

  /**
   * Removes an override for the given key.
   * @param key The key.
   */
  private void removeOverride(String key)
  {
    // getOverrides must be non-null here. Only the first entry with the key is removed.
    Iterator<T> iter = getOverrides().iterator();
    while (iter.hasNext())
    {
      T item = iter.next();
      if (item.getKey().equals(key))
      {
        iter.remove();
        break;
      }
    }
  }

  /**
   * Instructs the model to remove the override of the selected row.
   */
  private void removeSelected()
  {
    // A row must be selected. A -1 index fails in get().
    int row = table.getSelectedRow();

    T item = getRows().get(row);

    String key = item.getKey();

    List<T> rows = getOverrides();
    // When there is no override list, there is nothing to reset.
    if (rows == null)
      return;

    // Remove the override of the row and refresh the table.
    Iterator<T> iter = rows.iterator();
    while (iter.hasNext())
    {
      item = iter.next();
      if (item.getKey().equals(key))
      {
        iter.remove();
        // Editing in the button cell stops before the refresh, because once the override is gone
        // that row's reset cell is no longer editable.
        resetButton.stopCellEditing();
        // The table is refreshed only when an override was actually removed.
        fireTableDataChanged();
        break;
      }
    }
  }
}
