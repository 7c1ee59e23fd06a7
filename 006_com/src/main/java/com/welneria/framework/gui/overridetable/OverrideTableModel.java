package com.welneria.framework.gui.overridetable;

import com.welneria.framework.gui.ButtonCellHandler;
import com.welneria.framework.gui.FocusDefaultCellEditor;
import com.welneria.framework.gui.TableUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The OverrideTableModel represents the model for displaying default and
 * override configurations in a table.
 * <p>
 * This abstract class assumes four table columns in the following order
 * <ol>
 *   <li>Column0 - flag icon - contains the default or overridden icon</li>
 *   <li>Column1 - data name - contains a human-readable name of the data value</li>
 *   <li>Column2 - data value - contains the human-readable data value</li>
 *   <li>Column3 - reset - contains reset button action that restores a data name to the default value</li>
 * </ol>
 *
 * <p>
 * Extending classes supply the data and are notified of changes through
 * the abstract methods of this class.
 *
 *
 */
public abstract class OverrideTableModel extends AbstractTableModel implements
    ActionListener, FocusDefaultCellEditor.TextValidator, CellEditorListener {

	/**
	 * Column0 index of the table.
	 */
    private static final int COLUMN_FLAG = 0;
	/**
	 * Column1 index of the table.
	 */
    private static final int COLUMN_NAME = 1;
	/**
	 * Column2 index of the table.
	 */
    public static final int COLUMN_VALUE = 2;
	/**
	 * Column3 index of the table.
	 */
    private static final int COLUMN_RESET = 3;

	/**
	 * The table's column count.
	 */
    private static final int COLUMN_COUNT = 4;
    
	/**
	 * Width of Column0.
	 */
    private static final int COLUMN_FLAG_WIDTH = 20;
 	/**
	 * Width of Column1.
	 */
   private static final int COLUMN_NAME_WIDTH = 150;
  	/**
	 * Width of Column2.
	 */
   private static final int COLUMN_VALUE_WIDTH = 300;
 	/**
	 * Width of Column3.
	 */
   private static final int COLUMN_RESET_WIDTH = 80;
  	/**
	 * Min width of Column1 and Column2.
	 */
   private static final int COLUMN_MIN_WIDTH = 50;

	/**
	 * Cell renderer for COLUMN_NAME and COLUMN_VALUE.
	 */
    private TableUtil.CustomCellRenderer stringCellRender = new TableUtil.CustomCellRenderer(SwingConstants.LEFT, false, false);

	/**
	 * Cell renderer for COLUMN_FLAG.
	 */
    private TableUtil.IconCellRenderer iconCellRenderer = new TableUtil.IconCellRenderer();

	/**
	 * Cell renderer and editor for COLUMN_RESET.
	 */
    private ButtonCellHandler resetHandler;

	/**
	 * Cell editor for COLUMN_VALUE.
	 */
    private FocusDefaultCellEditor valueEditor;

	/**
	 * The table associated with this model.
	 */
    private JTable table;

    /**
     * Creates a new OverrideTableModel.
     */
    public OverrideTableModel () {
        // The model validates its own value editor's text and listens to it, so each commit
        // reaches editingStopped.
        valueEditor = new FocusDefaultCellEditor(new JTextField(), this);
        valueEditor.addCellEditorListener(this);
    }

    /**
     * Returns the list of all NameValueProvider objects.  This method
     * overridden by the class that extends this one is required since this class has no 
     * way of knowing what specific NameValueProvider to create.  The extending class 
     * must have knowledge of its own NameValueProvider implementation.
     *
     * @return the list of all NameValueProviders
     */
    protected abstract List getAllNameValueProviders();

    /**
     * Returns the list of override NameValueProviders.  This method overridden 
     * by the class that extends this one is required since this class has no
     * way of knowing what specific NameValueProviders have been overridden.  The extending 
     * class should know which NameValueProviders have been modified by the user.
     *
     * @return the list of override NameValueProviders
     */
    protected abstract List getOverriddenNameValueProviders();

    /**
     * Returns a new NameValueProvider.  This method overridden by the class that
     * extends this one is required since this class has no way of knowing what specific
     * NameValueProvider to create.  The extending class must have knowledge of its own 
     * NameValueProvider implementation.
     *
     * @return a new NameValueProvider
     */
    protected abstract NameValueProvider createNameValueProvider();

    /**
     * Notifies the implementing object that a configuration item has been
     * modified.  This method is overridden by the class that
     * extends this one since this class has no way of knowing what specific 
     * item has been modified.  The extending class must have internal
     * knowledge of any changes compared to the "original known" state.
     */
    protected abstract void configModified();

    /*
     * Returns the column 1 header text.
     *
     * @return the column 1 header text
     */
    protected abstract String getNameHeader();

    /*
     * Returns the column 2 header text.
     *
     * @return the column 2 header text
     */
    protected abstract String getValueHeader();

    /**
     * Validates the value.  This method is overridden by the class 
     * that extends this one since this class has no way of knowing what specific
     * value needs to be checked.  The table using this model uses the callback provided 
     * here to validate the values entered in Column2.
     *
     * @param value the configuration value to be validated
     * @return true if the text is valid
     */
    protected abstract boolean isValidValue(String value);

    /*
     * Returns the icon for configuration text which has not been changed.
     *
     * @return the icon for configuration text which has not been changed
     */
    protected abstract Icon getIconDefault();

    /*
     * Returns the icon for configuration text which has been changed.
     *
     * @return the icon for configuration text which has been changed
     */
    protected abstract Icon getIconOverridden();

    /**
     * Receives notification that the editor for the specified column
     * has been canceled.
     *
     * @param e the change event
     */
    public void editingCanceled (ChangeEvent e) {
    }

    /**
     * Receives notification when the value column editor has stopped editing.
     *
     * @param e the change event
     */
    public void editingStopped (ChangeEvent e) {

        List allNameValueProviders = getAllNameValueProviders();
        // Only a stop from the value editor is handled. With no provider list, nothing is done.
        if (e.getSource() == valueEditor && allNameValueProviders != null) {

            // The edited row is taken to be the selected row.
            int selectedRow = table.getSelectedRow();
            NameValueProvider nvp = (NameValueProvider) allNameValueProviders.
                                    get(selectedRow);
            String targetName = nvp.getName();
            String value = (String) valueEditor.getCellEditorValue();

            // The entry is compared with the default from the full list, not with any current
            // override. With default "abc" and override "def", entering "ghi" replaces the
            // override and entering "abc" removes it. Removing any earlier override first keeps at
            // most one override per name.
            if (value.equals(nvp.getValue()) == false) {
                // set value as modified
                resetMessage(targetName);
                // A new provider is added rather than changing the one in the full list, so the
                // default stays available for reset. The override list must not be null here.
                nvp = createNameValueProvider();
                nvp.setName(targetName);
                nvp.setValue(value);
                getOverriddenNameValueProviders().add(nvp);

                // notify callback that something has changed
                configModified();
                // This fires after the list changes, so the flag, value and reset columns all
                // repaint from the new state. It is a data change, not a structure change, so the
                // table keeps its custom columns.
                fireTableDataChanged();
            } else {
                // value not modified
                resetCurrentMessage();
            }
        }

    }

    /**
     * Validates the value for the specified field.
     *
     * @param editor the default editor where the value is contained
     * @param value the edit value
     * @param lastValue the default value before edit
     * @return true if the value is valid
     */
    public boolean validate (FocusDefaultCellEditor editor, String value, Object lastValue) {
        // An invalid value is put back to lastValue in the editor and rejected. Values from any
        // other editor are always accepted.
        if (editor == valueEditor && isValidValue(value) == false) {
            editor.setValue(lastValue);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles the reset button action.
     *
     * @param e the action event
     */
    public void actionPerformed(ActionEvent e) {
        // The reset button clears the override of the selected row.
        configModified();
        resetCurrentMessage();
    }
    
    /**
     * How many columns.
     * 
     * @return 4
     */
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     * How many rows.
     * 
     * @return the number of configurations
     */
    public int getRowCount() {
        List configs = getAllNameValueProviders();
        // A null provider list shows as an empty table.
        if (configs == null) {
            return 0;
        } else {
            return configs.size();
        }
    }

    /**
     * Get column header text.
     * 
     * @param columnIndex the column index
     * @return the column header text
     * @exception RuntimeException if the specified column index is invalid
     */
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case COLUMN_FLAG:
                return "!";
            case COLUMN_NAME:
                return getNameHeader();
            case COLUMN_VALUE:
                return getValueHeader();
            case COLUMN_RESET:
                return " ";
            default:
                throw new RuntimeException("Invalid column " + columnIndex);
        }
    }

    /**
     * AbstractTableModel method.
     * 
     * @param rowIndex the row
     * @param columnIndex the column
     * @return the value at the cell
	 * @exception RuntimeException if the specified column index is invalid
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Rows index the full provider list. getRowCount keeps rowIndex in range and yields no
        // rows when the list is null.
        NameValueProvider nvp = (NameValueProvider) getAllNameValueProviders().
                                get(rowIndex);
        switch (columnIndex) {
            case COLUMN_FLAG:
                return (isOverridden(nvp)) ? getIconOverridden() : getIconDefault();
            case COLUMN_NAME:
                return nvp.getName();
            case COLUMN_VALUE:
                // Shows the override value if one exists, otherwise the default.
                return getMessageText(nvp);
            case COLUMN_RESET:
                // The reset column holds TRUE exactly when the row has an override.
                return (isOverridden(nvp)) ? Boolean.TRUE : Boolean.FALSE;
            default:
                throw new RuntimeException("Invalid column " + columnIndex);
        }
    }

    /**
     * AbstractTableModel method.
     * 
     * @param rowIndex the row
     * @param columnIndex the column
     * @return true if the specified cell is editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {

        // the value column is editable, the reset column only when overridden
        NameValueProvider nvp = (NameValueProvider) getAllNameValueProviders().
                                get(rowIndex);
        // Reset is editable only when there is an override to clear. The value column is always
        // editable; flag and name never are.
        if (columnIndex == COLUMN_RESET && isOverridden(nvp)) {
            return true;
        }

        if (columnIndex == COLUMN_VALUE) {
            return true;
        }

        return false;
    }

    /**
     * Creates the column model for the specified table associated with
     * this model.
     *
     * @param table the target table
     */
    public void createTableColumnModel(JTable table) {
        // This must run before edit, reset or a value commit, since those read the table stored
        // here. It also creates the reset handler that the reset column's renderer and editor use.
        this.table = table;
        resetHandler = new ButtonCellHandler(table, "Reset", this);
        resetHandler.setDisabledRenderer(stringCellRender);

        int columns = getColumnCount();
        DefaultTableColumnModel colModel = new DefaultTableColumnModel();
        colModel.setColumnSelectionAllowed(false);
        // The new column model is installed first so that addColumn places the columns into it.
        table.setColumnModel(colModel);
        // Column i is built from model column i, in order 0 to 3.
        for (int i = 0; i < columns; i++) {
            table.addColumn(createTableColumn(i));
        }
    }

    /**
     * Puts the component into edit mode
     */
    public void edit () {
        // With no selection the row is -1, and editCellAt then starts no editor.
        table.editCellAt(table.getSelectedRow(), COLUMN_VALUE);
    }

    /**
     * Resets the message for the current selected row.
     */
    public void reset () {
        resetCurrentMessage();
        configModified();
    }

    /**
     * Resets all messages.
     */
    public void resetAll() {
        // Clears every override at once; the list must not be null here.
        getOverriddenNameValueProviders().clear();
        configModified();
        fireTableDataChanged();
    }

    /**
     * Returns true if there are any overriden messages in the table.
     *
     * @return true if there are any overriden messages in the table
     */
    public boolean hasOverridden () {
        List overridden = getOverriddenNameValueProviders();
        // A null override list counts as no overrides.
        return (overridden != null && overridden.size() > 0);
    }

    /**
     * Returns true if the specified row contains an overriden message.
     *
     * @param row the row
     * @return true if the specified row contains an overriden message
     */
    public boolean isOverridden(int row) {
        return isOverridden((NameValueProvider) getAllNameValueProviders().
                                get(row));
    }

    /*
     * Creates a new TableColumn for the specified column index.
     * 
     * @param column the column that the TableColumn is based on
     * @return the new TableColumn
     */
    private TableColumn createTableColumn(int column) {
        TableColumn tc = new TableColumn(column);
        tc.setMinWidth(getColumnMinWidth(column));
        int width = getColumnWidth(column);
        tc.setWidth(width);
        tc.setPreferredWidth(width);
        // Flag and reset get equal minimum, preferred and maximum widths, so they stay fixed at 20
        // and 80. Name and value start at 150 and 300 and can shrink to 50.
        if (column == COLUMN_FLAG || column == COLUMN_RESET) {
            tc.setMaxWidth(width);
        } 
        TableCellRenderer renderer = getColumnCellRenderer(column);
        tc.setCellRenderer(renderer);
        TableCellEditor editor = getColumnCellEditor(column);
        tc.setCellEditor(editor);

        return tc;
    }

    /*
     * Returns the column width.
     * 
     * @param column the specified column
     * @return the column width
     * @exception RuntimeException if the specified column index is invalid
     */
    private int getColumnWidth(int column) {
        switch (column) {
            case COLUMN_FLAG:
                return COLUMN_FLAG_WIDTH;
            case COLUMN_NAME:
                return COLUMN_NAME_WIDTH;
            case COLUMN_VALUE:
                return COLUMN_VALUE_WIDTH;
            case COLUMN_RESET:
                return COLUMN_RESET_WIDTH;
            default:
                throw new RuntimeException("Invalid column " + column);
        }
    }

    /*
     * Returns the minimum width for the specified column.
     * 
     * @param column the specified column
     * @return the minimum width for the specified column
     * @exception RuntimeException if the specified column index is invalid
     */
    private int getColumnMinWidth(int column) {
        switch (column) {
            case COLUMN_FLAG:
                return COLUMN_FLAG_WIDTH;
            case COLUMN_NAME:
            case COLUMN_VALUE:
                return COLUMN_MIN_WIDTH;
            case COLUMN_RESET:
                return COLUMN_RESET_WIDTH;
            default:
                throw new RuntimeException("Invalid column " + column);
        }
    }

    /*
     * Returns the cell renders for the specified column.
     * 
     * @param column the specified column
     * @return the cell renders for the specified column
     * @exception RuntimeException if the specified column index is invalid
     */
    private TableCellRenderer getColumnCellRenderer(int column) {
        switch (column) {
            case COLUMN_FLAG:
                return iconCellRenderer;
            case COLUMN_NAME:
            case COLUMN_VALUE:
                return stringCellRender;
            case COLUMN_RESET:
                return resetHandler;
            default:
                throw new RuntimeException("Invalid column " + column);
        }
    }

    /*
     * Returns the cell editors for the specified column.
     * 
     * @param column the specified column
     * @return the cell editors for the specified column
     * @exception RuntimeException if the specified column index is invalid
     */
    private TableCellEditor getColumnCellEditor(int column) {
        switch (column) {
            case COLUMN_FLAG:
            case COLUMN_NAME:
                // There is no editor for flag and name; isCellEditable never allows editing them.
                return null;
            case COLUMN_VALUE:
                return valueEditor;
            case COLUMN_RESET:
                return resetHandler;
            default:
                throw new RuntimeException("Invalid column " + column);
        }
    }

    /*
     * Returns the NameValueProvider value for the editable text field.
     *
     * @param nvp the NameValueProvider object containing the NameValueProvider of interest
     * @return the NameValueProvider value for the editable text field
     */
    private String getMessageText(NameValueProvider nvp) {
        // Starts from the default; the loop replaces it with the value of an override whose name
        // matches.
        String value = nvp.getValue();
        String name = nvp.getName();

        List overridenProviders = getOverriddenNameValueProviders();
        if (overridenProviders != null) {
            for (Iterator itr = overridenProviders.iterator(); itr.hasNext(); ) {
                nvp = (NameValueProvider) itr.next();
                // Names are matched with equals, so matching is case-sensitive and the first
                // override with the name wins. Each provider in the list needs a non-null name.
                if (nvp.getName().equals(name)) {
                    value = nvp.getValue();
                    break;
                }
            }
        }

        return value;
    }

    /*
     * Return true if the specified NameValueProvider contains an modified value.
     * 
     * @param nvp the NameValueProvider object containing the NameValueProvider of interest
     * @return true if the specified NameValueProvider contains an modified value
     */
    private boolean isOverridden(NameValueProvider nvp) {
        // This is a linear scan that runs for the flag and reset cells of every row, so painting
        // costs rows times overrides comparisons.
        String targetName = nvp.getName();
        List overridenProviders = getOverriddenNameValueProviders();
        if (overridenProviders != null) {
            for (Iterator itr = overridenProviders.iterator(); itr.hasNext(); ) {
                nvp = (NameValueProvider) itr.next();
                if (nvp.getName().equals(targetName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Resets any modified message for the specified NameValueProvider name.
     * 
     * @param name the specified NameValueProvider name
     */
    private void resetMessage(String name) {
        List overridenProviders = getOverriddenNameValueProviders();
        // Removes only the first match; the list must not be null.
        for (Iterator itr = overridenProviders.iterator(); itr.hasNext(); ) {
            NameValueProvider nvp = (NameValueProvider) itr.next();
            if (nvp.getName().equals(name)) {
                itr.remove();
                break;
            }
        }
    }

    /*
     * Resets the currently selected message.  
	 * <p>
	 * Note that since this removes the string that was overridden from the
	 * list of override strings, it is done when a string is reset to 
	 * default as well as when a string is "entered" to the same value that was
	 * previously set.
     */
    private void resetCurrentMessage() {
        // A row must be selected.
        int selectedRow = table.getSelectedRow();
        NameValueProvider nvp = (NameValueProvider) getAllNameValueProviders().get(selectedRow);
        String targetName = nvp.getName();

        List overridenProviders = getOverriddenNameValueProviders();
        if (overridenProviders != null) {
            for (Iterator itr = overridenProviders.iterator(); itr.hasNext(); ) {
                NameValueProvider nvp0 = (NameValueProvider) itr.next();
                if (nvp0.getName().equals(targetName)) {
                    itr.remove();
                    // The reset button's editor is stopped before the table is told the data
                    // changed. Events fire only when an override was actually removed.
                    resetHandler.stopCellEditing();
                    fireTableDataChanged();
                    break;
                }
            }
        }

    }

}
