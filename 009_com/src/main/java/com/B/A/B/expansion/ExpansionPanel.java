/*
 * Panel that paints the source's current component, such as a renderer for a cell, through a
 * CellRendererPane at a size fixed by configure. It is shifted horizontally by the offset from
 * setOffset. paintBackground fills the panel with the owner's background and draws the source's
 * extra component, if any. The inner PanelBorder then draws one-pixel shadow brackets on each side
 * whose margin is positive. configure must run before the first paint, because paintComponent and
 * the border both read size.
 */
package com.B.A.B.expansion;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * Container for repainting the source component when expanded.  Can be used
 * directly as a layered pane component, or can be used in a window popup.
 *
 */
class ExpansionPanel extends JPanel {
  protected ExpansionSource source;
  protected CellRendererPane rendererPane;
  protected int leftMargin;
  protected int rightMargin;
  protected int topMargin;
  protected int bottomMargin;
  protected int offsetX;
  protected int offsetY;
  protected Dimension size;
  protected boolean borderVisible = false;

  public ExpansionPanel(ExpansionSource source) {
    // CellRendererPane.paintComponent adds the component to the pane when it is not already its
    // child. Returning it here without adding it keeps the source component in its current parent.
    this.rendererPane = new CellRendererPane() {
      public Component add(Component p) {
        return p;
      }
    };
    this.add(rendererPane);
    this.source = source;
  }

  /**
   * A margin of zero means that side of the content is not cut off. Each positive margin is
   * widened by the inset of the new border on that side. While borderVisible is false every inset
   * is 0 and the margins stay as given. With the border visible, a leftMargin of 5 becomes 6.
   */
  public void configure(Dimension size, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
    this.size = size;
    this.leftMargin = leftMargin;
    this.rightMargin = rightMargin;
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;
    // The border is set before getInsets is called, so the insets read below are those of this new
    // PanelBorder.
    setBorder(new PanelBorder());
    Insets insets = getInsets();
    if (leftMargin > 0)
      this.leftMargin += insets.left;
    if (rightMargin > 0)
      this.rightMargin += insets.right;
    if (topMargin > 0)
      this.topMargin += insets.top;
    if (bottomMargin > 0)
      this.bottomMargin += insets.bottom;
  }

  /**
   * @see javax.swing.JComponent#getPreferredSize()
   */
  public Dimension getPreferredSize() {
    // The preferred size follows the source component, not the size passed to configure.
    return source.getComponent().getPreferredSize();
  }

  public void setOffset(int x, int y) {
    offsetX = x;
    offsetY = y;
  }

  protected void paintComponent(Graphics g) {
    Component c = source.getComponent();
    if (c != null) {
      paintBackground(g);

      g.translate(offsetX, offsetY);  // translated for offset calc below

      Insets insets = getInsets();
      // The component fills size minus the insets. For example, a size of 120x20 with insets of 1
      // on every side gives bounds of 118x18.
      c.setBounds(0, 0, size.width - insets.left - insets.right, size.height - insets.top - insets.bottom);
      c.validate();

      rendererPane.paintComponent(g, c, this, insets.left, insets.top, c.getWidth(),
          c.getHeight(), true);
      // The translation is undone so the border and any later painting use the panel's own
      // coordinates.
      g.translate(-offsetX, -offsetY);
    }
  }

  /**
   * Paints the background for the expansion component. The default implementation fills the
   * background with <code>getOwner().getBackground()</code> and paints the extra component, if any.
   */
  protected void paintBackground(Graphics g) {
    g.setColor(source.getOwner().getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    JComponent p = source.getExtraComponent();
    if (p != null) {
      // The extra component is given this panel's bounds, which are in the parent's coordinates.
      p.setBounds(getBounds());
      p.paint(g);
    }
  }

  protected Color getShadowColor() {
    return UIManager.getColor("Button.darkShadow");
  }

  /**
   * For each side with a positive margin, draws a bracket in shadowColor. For the left side that
   * is the full-height left edge plus top and bottom stubs leftMargin pixels long. Everything is
   * shifted by offsetX so the lines stay with the shifted content.
   */
  private class PanelBorder extends AbstractBorder {
    private final Color shadowColor;

    private PanelBorder() {
      Color lColor = getShadowColor();
      // Falls back to dark gray when the look and feel has no color for the key.
      shadowColor = lColor != null ? lColor : Color.darkGray;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      g.translate(x + offsetX, y);

      g.setColor(shadowColor);
      if (leftMargin > 0) {
        g.fillRect(0, 0, leftMargin, 1);
        g.fillRect(0, 0, 1, size.height);
        g.fillRect(0, size.height - 1, leftMargin, 1);
      }
      if (rightMargin > 0) {
        g.fillRect(size.width - rightMargin, 0, rightMargin, 1);
        g.fillRect(size.width - 1, 0, 1, size.height);
        g.fillRect(size.width - rightMargin, size.height - 1, rightMargin, 1);
      }
      if (topMargin > 0) {
        g.fillRect(0, 0, 1, topMargin);
        g.fillRect(0, 0, size.width, 1);
        g.fillRect(size.width - 1, 0, 1, topMargin);
      }
      if (bottomMargin > 0) {
        g.fillRect(0, size.height - bottomMargin, 1, bottomMargin);
        g.fillRect(0, size.height - 1, size.width, 1);
        g.fillRect(size.width - 1, size.height - bottomMargin, 1, bottomMargin);
      }

      g.translate(-x - offsetX, -y);
    }

    public Insets getBorderInsets(Component c) {
      return getBorderInsets(c, null);
    }

    /**
     * Each side is 1 pixel only when borderVisible is true and that side's margin is positive;
     * otherwise it is 0. A hidden border therefore takes no space in layout.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
      if (insets == null)
        insets = new Insets(0, 0, 0, 0);
      if (borderVisible) {
        insets.top = topMargin > 0 ? 1 : 0;
        insets.left = leftMargin > 0 ? 1 : 0;
        insets.bottom = bottomMargin > 0 ? 1 : 0;
        insets.right = rightMargin > 0 ? 1 : 0;
      } else
        insets.top = insets.left = insets.bottom = insets.right = 0;
      return insets;
    }

    public boolean isBorderOpaque() {
      return false;
    }
  }
}
