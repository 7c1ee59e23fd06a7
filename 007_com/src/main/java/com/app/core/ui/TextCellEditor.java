package com.app.core.ui;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Edits a table cell in a text field. Before the edit is taken, the validator checks the text; if
 * it refuses, editing goes on.
 */
@SuppressWarnings("serial")
public class TextCellEditor extends DefaultCellEditor
{
  /**
   * Checks the text of a cell editor before the edit is taken.
   */
  public interface Validator
  {
    /**
     * @param text the edited text
     * @param item the value the cell had before editing
     */
    boolean validateValue(TextCellEditor editor, String text, Object item);
  }

  private final JTextField field;
  private final Validator validator;
  private Object originalValue;

  public TextCellEditor(JTextField field, Validator validator)
  {
    super(field);
    this.field = field;
    this.validator = validator;
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    originalValue = value;
    return super.getTableCellEditorComponent(table, value, isSelected, row, column);
  }

  public boolean stopCellEditing()
  {
    if (validator != null && !validator.validateValue(this, field.getText(), originalValue))
      return false;
    return super.stopCellEditing();
  }

  /**
   * Put the given value back into the text field.
   */
  public void restoreValue(Object value)
  {
    field.setText(value == null ? "" : value.toString());
  }
}
