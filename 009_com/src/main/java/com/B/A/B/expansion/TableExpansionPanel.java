/*
 * Expansion panel for a JTable owner that leaves room for the table's grid. The cell component is
 * shrunk by the column and row margins and painted inset by one pixel plus half a margin.
 * Left/right and top/bottom grid lines are drawn in the table's grid color when the table shows
 * them. With clipLeft the leftmost pixel column is clipped away.
 */
package com.B.A.B.expansion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Overrides expansion panel to paint the appropriate grid lines
 */
class TableExpansionPanel extends ExpansionPanel {
  private JTable table;
  private boolean clipLeft;

  public TableExpansionPanel(TableHost.TableHostImpl source, boolean clipLeft) {
    super(source);
    this.clipLeft = clipLeft;
    // The source's owner must be a JTable, or this cast throws ClassCastException.
    table = (JTable) source.getOwner();
    borderVisible = false;
  }

  public void paintComponent(Graphics g) {
    // The clip starts at x 1, so nothing is drawn in the leftmost pixel column.
    if (clipLeft)
      g.setClip(1, 0, getWidth(), getHeight());

    Component c = source.getComponent();
    if (c != null) {
      paintBackground(g);

      g.translate(offsetX, offsetY);  // translated for offset calc below

      Insets insets = getInsets();
      int lineWidth = table.getColumnModel().getColumnMargin();
      int lineHeight = table.getRowMargin();
      // Example: with column margin 1, row margin 1 and a size of 100x20 with zero insets, the
      // component becomes 98x18. It is painted at (1, 1), since 1 / 2 is 0 in integer division.
      c.setBounds(0, 0, size.width - insets.left - insets.right - lineWidth - 1, size.height - insets.top - insets.bottom - lineHeight - 1);
      c.doLayout();
      rendererPane.paintComponent(g, c, this,
          insets.left + 1 + (lineWidth / 2),
          insets.top + 1 + (lineHeight / 2), c.getWidth(), c.getHeight(), true);
      g.translate(-offsetX, -offsetY);
    }
  }

  protected void paintBackground(Graphics g) {
    Insets insets = getInsets();
    super.paintBackground(g);

    g.translate(offsetX, offsetY);  // translated for offset calc below

    // The lines are drawn inside the offset translation, on the outer edges of size, so they frame
    // the shifted cell.
    if (table.getShowVerticalLines()) {
      // draw left and right vertical grid lines
      g.setColor(table.getGridColor());
      g.fillRect(insets.left, insets.top, 1, size.height - insets.top - insets.bottom);
      g.fillRect(size.width - 1 - insets.right, insets.top, 1, size.height - insets.top - insets.bottom);
    }

    if (table.getShowHorizontalLines()) {
      // draw top and bottom horizontal grid lines
      g.setColor(table.getGridColor());
      g.fillRect(insets.left, insets.top, size.width - insets.left - insets.right, 1);
      g.fillRect(insets.left, size.height - insets.bottom - 1, size.width - insets.left - insets.right, 1);
    }

    g.translate(-offsetX, -offsetY);
  }

  /**
   * The "control" color replaces the inherited shadow color for this panel's border.
   */
  protected Color getShadowColor() {
    return UIManager.getColor("control");
  }
}
