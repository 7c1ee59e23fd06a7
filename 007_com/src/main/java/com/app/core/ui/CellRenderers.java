package com.app.core.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderers shared by the application's tables.
 */
public class CellRenderers
{
  /**
   * Shows the value as text with the given alignment, optionally bold and optionally in italics.
   */
  @SuppressWarnings("serial")
  public static class TextRenderer extends DefaultTableCellRenderer
  {
    private final boolean bold;
    private final boolean italic;

    public TextRenderer(int alignment, boolean bold, boolean italic)
    {
      setHorizontalAlignment(alignment);
      this.bold = bold;
      this.italic = italic;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
    {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
      if (style != 0)
        setFont(getFont().deriveFont(style));
      return this;
    }
  }

  /**
   * Shows an Icon value centered, without text.
   */
  @SuppressWarnings("serial")
  public static class IconRenderer extends DefaultTableCellRenderer
  {
    public IconRenderer()
    {
      setHorizontalAlignment(CENTER);
    }

    protected void setValue(Object value)
    {
      setIcon(value instanceof Icon ? (Icon)value : null);
      setText("");
    }
  }
}
