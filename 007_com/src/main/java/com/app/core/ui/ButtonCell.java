package com.app.core.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table cell that shows a button where its value is Boolean.TRUE (and is empty elsewhere).
 * Clicking the button reports to the listener.
 */
@SuppressWarnings("serial")
public class ButtonCell extends AbstractCellEditor implements TableCellRenderer, TableCellEditor
{
  private final JButton renderButton;
  private final JButton editButton;
  private TableCellRenderer textRenderer = new CellRenderers.TextRenderer(JButton.LEFT, false, false);

  public ButtonCell(String text, final ActionListener listener)
  {
    renderButton = new JButton(text);
    editButton = new JButton(text);
    editButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        listener.actionPerformed(new ActionEvent(ButtonCell.this, e.getID(), e.getActionCommand()));
      }
    });
  }

  /**
   * The renderer of the cells without a button.
   */
  public void setTextRenderer(TableCellRenderer textRenderer)
  {
    this.textRenderer = textRenderer;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
    boolean hasFocus, int row, int column)
  {
    if (Boolean.TRUE.equals(value))
      return renderButton;
    return textRenderer.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    return editButton;
  }

  public Object getCellEditorValue()
  {
    return Boolean.TRUE;
  }
}
